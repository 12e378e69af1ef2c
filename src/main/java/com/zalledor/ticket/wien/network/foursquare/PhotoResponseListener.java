/*
 * Receives a single venue photo with the id of the venue it belongs to, or failure metadata that
 * may be null.
 */
package com.zalledor.ticket.wien.network.foursquare;

import androidx.annotation.NonNull;

import com.zalledor.ticket.wien.network.foursquare.model.Photo;
import com.zalledor.ticket.wien.network.foursquare.response.MetaData;

public interface PhotoResponseListener {

    void onSuccess(@NonNull String venueId, @NonNull Photo photo);

    void onFailure(MetaData error);
}
