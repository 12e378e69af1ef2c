/*
 * Contract for the venue lookups the app needs: nearby searches for three fixed categories, one
 * photo per venue and full venue details. Results arrive asynchronously through the listeners. The
 * nearby and photo listeners may be null, in which case FoursquareApi skips delivering the result.
 */
package com.zalledor.ticket.wien.network.foursquare.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalledor.ticket.wien.network.foursquare.PhotoResponseListener;
import com.zalledor.ticket.wien.network.foursquare.VenueDetailListener;
import com.zalledor.ticket.wien.network.foursquare.VenueResponseListener;

public interface FoursquareService {

    void getNearbyPlacesForEating(@NonNull Context context, double latitude, double longitude, @Nullable VenueResponseListener apiListener);

    void getNearbyPlacesForDrinks(@NonNull Context context, double latitude, double longitude, @Nullable VenueResponseListener apiListener);

    void getNearbyPlacesForHotels(@NonNull Context context, double latitude, double longitude, @Nullable VenueResponseListener apiListener);

    void getPhotoForVenue(@NonNull String venueId, @Nullable PhotoResponseListener photoResponseListener);

    void getVenueDetail(@NonNull String venueId, @NonNull VenueDetailListener listener);
}
