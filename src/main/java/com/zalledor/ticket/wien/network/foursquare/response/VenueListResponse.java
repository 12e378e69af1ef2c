/*
 * Reads the venues array nested under the response key of a reply, and keeps the meta success
 * check from FoursquareResponse.
 */
package com.zalledor.ticket.wien.network.foursquare.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.foursquare.model.Venue;

import java.util.ArrayList;
import java.util.List;

public class VenueListResponse extends FoursquareResponse {
    @SerializedName("response")
    private Response response;

    private class Response {
        @SerializedName("venues")
        private List<Venue> venueList;
    }

    @NonNull
    public List<Venue> venueList() {
        // Never returns null: a missing response object or venues array gives a new empty list,
        // while a list that is present is returned as the same instance.
        if (response == null || response.venueList == null) {
            return new ArrayList<>();
        }
        return response.venueList;
    }
}
