/*
 * Reads the categories array nested under the response key of a reply, and takes the success check
 * from FoursquareResponse.
 */
package com.zalledor.ticket.wien.network.foursquare.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.foursquare.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryListResponse extends FoursquareResponse {
    @SerializedName("response")
    private Response response;

    private class Response {
        @SerializedName("categories")
        private List<Category> categoryList;
    }

    @NonNull
    public List<Category> categoryList() {
        // Never returns null: if the response object or its array is missing, a new empty list is
        // returned; otherwise the mapped list itself is handed back, not a copy.
        if (response == null || response.categoryList == null) {
            return new ArrayList<>();
        }
        return response.categoryList;
    }
}
