/*
 * Gson model for list replies, carrying the inherited status fields plus an overall size and an
 * array of Setting entries exposed as a List.
 */
package com.melvitra.android.library.cloudmessaging.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApiListResponse<T> extends ApiResponse {

    @SerializedName("overallsize")
    public Integer size;

    @SerializedName("listresponse")
    public Setting[] listresponse;

    {
        // Default used when the JSON omits listresponse.
        listresponse = new Setting[]{};
    }

    public final List<Setting> list() {
        // Arrays.asList returns a fixed-size view backed by the array, so callers cannot add or
        // remove entries; a null array yields a new empty list.
        return listresponse == null ? new ArrayList<Setting>() : Arrays.asList(listresponse);
    }

    @Override
    public String toString() {
        return "ApiListResponse{type="+this.type+", statuscode="+this.code()+", listresponse="+this.list()+", size="+this.size+"}";
    }
}
