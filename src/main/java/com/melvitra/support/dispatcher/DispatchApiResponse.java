/*
 * Version 1 dispatch response as Gson reads it from the statuscode, serverurl, errormessage and
 * timestamp JSON fields. Success depends only on a status code of exactly 200, and the server URL
 * is returned as read even when the response is not a success. toString leaves out the error
 * message and timestamp.
 */
package com.melvitra.support.dispatcher;

import com.google.gson.annotations.SerializedName;

final class DispatchApiResponse implements Dispatch {

    @SerializedName("statuscode")
    private Integer statusCode;

    @SerializedName("serverurl")
    private String serverUrl;

    @SuppressWarnings("unused")
    @SerializedName("errormessage")
    private String errorMessage;

    @SuppressWarnings("unused")
    @SerializedName("timestamp")
    private long timestamp;

    @Override
    public boolean success() {

        // A response without "statuscode" leaves it null and counts as no success.
        return statusCode != null && statusCode == 200;
    }

    @Override
    public String serverUrl() {
        return serverUrl;
    }

    @Override
    public String toString() {
        return "DispatchApiResponse{" +
                "statusCode=" + statusCode +
                ", serverUrl='" + serverUrl + '\'' +
                '}';
    }
}
