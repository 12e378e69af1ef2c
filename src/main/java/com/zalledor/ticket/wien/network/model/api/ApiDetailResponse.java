/*
 * Gson maps a single-item server reply here: "detailresponse" fills detail and "overallsize" fills
 * size, next to the status fields inherited from ApiResponse.
 */
package com.zalledor.ticket.wien.network.model.api;

import com.google.gson.annotations.SerializedName;

public final class ApiDetailResponse extends ApiResponse {

    @SerializedName("detailresponse")
    public ApiModel detail;

    @SerializedName("overallsize")
    public Integer size;

    @Override
    public String toString() {
        return "ApiDetailResponse{" +
                "detail=" + detail +
                ", size=" + size +
                '}';
    }
}
