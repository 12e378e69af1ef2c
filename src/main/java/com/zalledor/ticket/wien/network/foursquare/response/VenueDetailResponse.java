/*
 * Maps response.venue. Unlike the list replies, its nested class and field are public with no
 * null-safe accessor, so callers must check both response and venue before use.
 */
package com.zalledor.ticket.wien.network.foursquare.response;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.foursquare.model.Venue;

public class VenueDetailResponse extends FoursquareResponse {
    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("venue")
        public Venue venue;
    }
}
