/*
 * Completion callback: onSuccess, or onFailure with metadata that may be null.
 */
package com.zalledor.ticket.wien.network.foursquare;

import com.zalledor.ticket.wien.network.foursquare.response.MetaData;

public interface ApiResponseListener {

    void onSuccess();

    void onFailure(MetaData error);
}
