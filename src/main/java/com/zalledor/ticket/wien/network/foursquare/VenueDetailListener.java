/*
 * Receives a venue's details, or a failure signal that carries no error information.
 */
package com.zalledor.ticket.wien.network.foursquare;

import androidx.annotation.NonNull;

import com.zalledor.ticket.wien.network.foursquare.model.Venue;

public interface VenueDetailListener {

    void onSuccess(@NonNull Venue venue);

    void onFailure();
}
