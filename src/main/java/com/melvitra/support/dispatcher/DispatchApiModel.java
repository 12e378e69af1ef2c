/*
 * Version 2 dispatch payload that Gson fills from the "url" field. It counts as a success whenever
 * that URL is neither null nor empty.
 */
package com.melvitra.support.dispatcher;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

@SuppressWarnings("unused")
class DispatchApiModel extends ApiModel implements Dispatch {

    @SerializedName("url")
    private String serverUrl;

    @Override
    public boolean success() {

        return !TextUtils.isEmpty(serverUrl);
    }

    @Override
    public String serverUrl() {
        return serverUrl;
    }
}
