/*
 * Gson-mapped response that adds a server URL, read from the serverurl key, to the common status
 * fields; toString appends the parent's output.
 */
package com.melvitra.support.webservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

@Deprecated
public final class ApiDispatcherResponse extends ApiResponse {

    @Expose
    @SerializedName("serverurl")
    @Since(1.0)
    private String serverUrl;

    public String url() {
        return serverUrl;
    }

    @Override
    public String toString() {
        return "ApiDispatcherResponse{" +
                "serverUrl='" + serverUrl + '\'' +
                "} " + super.toString();
    }
}
