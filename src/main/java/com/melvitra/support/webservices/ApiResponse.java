/*
 * Status envelope that other response types extend: Gson fills status code, error text, response
 * type and message, and the accessors turn missing numbers into defaults so callers can test
 * success and read a message without null checks.
 */
package com.melvitra.support.webservices;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.melvitra.support.webservices.v2.PlainResponse;

/**
 * {@link PlainResponse} implementation to respresent a response.
 * <p>
 * Example:
 * <pre>
 * {
 *   "statuscode": 200,
 *   "errormessage": "OK",
 *   "response_type": 1,
 *   "serverurl": "api.example"
 * }
 * <p>
 */
public class ApiResponse implements PlainResponse {

    @SerializedName(value = "statuscode", alternate = "status")
    @Expose
    @Since(1.0)
    private Integer statuscode;

    @SerializedName("errormessage")
    @Expose
    @Since(1.0)
    private String errormessage;

    @SerializedName("response_type")
    @Expose
    @Since(1.0)
    private Integer type;

    @SerializedName("message")
    @Expose
    @Since(2.0)
    private String message;

    /**
     * Default constructor to support deserialization only.
     */
    public ApiResponse() {
    }

    public boolean success() {
        // Only exactly 200 counts as success; a missing statuscode reads as 0, so it fails too.
        return code() == 200;
    }

    public int code() {
        return statuscode == null ? 0 : statuscode;
    }

    public String message() {
        // The message key wins when it holds text; if it is null or empty, errormessage is
        // returned, which may itself be null.
        if (TextUtils.isEmpty(message))
            return errormessage;
        else
            return message;
    }

    /**
     * 0 means no "response_type" key arrived.
     */
    public int type() {
        return type == null ? 0 : type;
    }

    @Override
    public String toString() {
        return "ApiResponse{" +
                "statuscode=" + statuscode +
                ", errormessage='" + errormessage + '\'' +
                ", type=" + type +
                '}';
    }
}
