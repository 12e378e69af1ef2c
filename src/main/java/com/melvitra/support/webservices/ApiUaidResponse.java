/*
 * Gson-mapped response carrying a numeric uaid and a token next to the inherited status fields;
 * uaid is a primitive long, so it stays 0 when the key is missing.
 */
package com.melvitra.support.webservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

@Deprecated
public final class ApiUaidResponse extends ApiResponse {

    @Expose
    @SerializedName("uaid")
    @Since(1.0)
    private long uaid;

    @Expose
    @SerializedName("token")
    @Since(1.0)
    private String token;

    public long uaid() {
        return uaid;
    }

    public String token() {
        return token;
    }

    @Override
    public String toString() {
        return "ApiUaidResponse{" +
                "uaid=" + uaid +
                ", token='" + token + '\'' +
                "} " + super.toString();
    }
}
