/*
 * The meta block of a reply: the numeric code used by FoursquareResponse.isSuccess, plus error
 * type and message text.
 */
package com.zalledor.ticket.wien.network.foursquare.response;

import com.google.gson.annotations.SerializedName;

public class MetaData {
    @SerializedName("code")
    public int code;

    @SerializedName("errorType")
    public String errorType;

    @SerializedName("errorMessage")
    public String errorMessage;
}
