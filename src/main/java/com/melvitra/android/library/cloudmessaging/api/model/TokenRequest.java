/*
 * Token payload that extends GCMHandler, built from an existing handler passed to the super
 * constructor, and adds the token that Gson writes under "token".
 */
package com.melvitra.android.library.cloudmessaging.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvitra.android.library.cloudmessaging.GCMHandler;

public final class TokenRequest extends GCMHandler {

    @Expose
    @SerializedName("token")
    public String token;

    public TokenRequest(final GCMHandler gcmHandler, String token) {
        super(gcmHandler);
        this.token = token;
    }

    @Override
    public String toString() {
        return "TokenRequest{token='" + this.token + '\'' + '}';
    }

}
