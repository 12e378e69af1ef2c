/*
 * Gson fills the "listresponse" array with ApiModel items, next to the shared status fields from
 * ApiResponse.
 */
package com.zalledor.ticket.wien.network.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApiListResponse<T> extends ApiResponse {

    @SerializedName("listresponse")
    public ApiModel[] listresponse = {};

    public List<ApiModel> list() {
        // An explicit JSON null leaves the array null, so an empty list is returned instead of
        // failing.
        return (listresponse == null) ? new ArrayList<ApiModel>() : Arrays.asList(listresponse);
    }

    @Override
    public String toString() {
        return "ApiListResponse{" +
                "type=" + type +
                ", statuscode=" + statuscode +
                ", listresponse=" + list() +
                '}';
    }
}
