/*
 * Receives the venues from a category search, nearest first, or failure metadata that may be null.
 */
package com.zalledor.ticket.wien.network.foursquare;

import androidx.annotation.NonNull;

import com.zalledor.ticket.wien.network.foursquare.model.Venue;
import com.zalledor.ticket.wien.network.foursquare.response.MetaData;

import java.util.List;

public interface VenueResponseListener {

    void onSuccess(@NonNull List<Venue> list);

    void onFailure(MetaData error);
}
