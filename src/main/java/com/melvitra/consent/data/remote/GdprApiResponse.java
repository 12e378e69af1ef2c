/*
 * Envelope of every reply: the detail object, typed by the generic declared on the Retrofit call,
 * plus the response type and status code.
 */
package com.melvitra.consent.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "unused"})
class GdprApiResponse<T extends GdprApiModel> {

    @Expose
    @SerializedName("detailresponse")
    protected T detail;
    @Expose
    @SerializedName("response_type")
    private Integer responseType;
    @Expose
    @SerializedName("statuscode")
    private Integer statuscode;

    // Returns null when the reply has no detailresponse key; saveAcceptedGdpr checks for this.
    public T detail() {
        return detail;
    }

    // 0 when the reply has no status code.
    public int code() {
        return statuscode == null ? 0 : statuscode;
    }

    @Override
    public String toString() {
        return "GdprApiResponse{" +
                "detail=" + detail +
                ", responseType=" + responseType +
                ", statuscode=" + statuscode +
                '}';
    }
}
