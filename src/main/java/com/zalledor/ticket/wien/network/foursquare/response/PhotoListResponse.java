/*
 * Reads the photo items nested two levels deep, under response, then photos, then items, and keeps
 * the success check from FoursquareResponse.
 */
package com.zalledor.ticket.wien.network.foursquare.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.foursquare.model.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoListResponse extends FoursquareResponse {
    @SerializedName("response")
    private Response response;

    private class Response {
        @SerializedName("photos")
        private ListResponse listResponse;
    }

    private class ListResponse {
        @SerializedName("items")
        private List<Photo> photoList;
    }

    @NonNull
    public List<Photo> photoList() {
        // Each nesting level is checked from the outside in, so a missing level at any depth gives
        // a new empty list instead of a NullPointerException; a list that is present is returned
        // as it is.
        if (response == null || response.listResponse == null || response.listResponse.photoList == null) {
            return new ArrayList<>();
        }
        return response.listResponse.photoList;
    }
}
