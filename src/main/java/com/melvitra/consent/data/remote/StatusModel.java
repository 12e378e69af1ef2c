/*
 * Detail model for calls that return only a status: response type, status code and error message,
 * read from the detail object's own keys.
 */
package com.melvitra.consent.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvitra.consent.data.Status;

public class StatusModel extends GdprApiModel implements Status {
    @Expose
    @SerializedName(value = "response_type")
    protected Integer responseType;
    @Expose
    @SerializedName(value = "statuscode")
    protected Integer statusCode;
    @Expose
    @SerializedName(value = "errormessage")
    protected String message;

    /**
     * True only for status code 200; any other code gives false.
     */
    @Override
    public boolean success() {
        return statusCode == 200;
    }

    @Override
    public String toString() {
        return "StatusModel{" +
                "responseType=" + responseType +
                ", statusCode=" + statusCode +
                ", message='" + message + '\'' +
                '}' + " " + super.toString();
    }
}
