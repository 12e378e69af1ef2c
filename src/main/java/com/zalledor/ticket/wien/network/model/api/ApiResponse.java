/*
 * Holds the status fields shared by server replies; ApiListResponse and ApiDetailResponse extend
 * it with their payloads.
 */
package com.zalledor.ticket.wien.network.model.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("response_type")
    public Integer type;

    @SerializedName("statuscode")
    public Integer statuscode;

    @SerializedName("errormessage")
    public String errormessage;
    @SerializedName("serverurl")
    public String serverUrl;
    /**
     * Unlike the boxed fields, timestamp is a primitive, so a missing key reads as 0 rather than
     * null.
     */
    @SerializedName("timestamp")
    public int timestamp;

    @Override
    public String toString() {
        return "ApiResponse{" +
                "statuscode=" + statuscode +
                ", errormessage='" + errormessage + '\'' +
                ", type=" + type +
                '}';
    }


}
