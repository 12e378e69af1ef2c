/*
 * Callback pair for requests that produce a single ApiModel; a failure carries a response code,
 * the body text and a throwable.
 */
package com.zalledor.ticket.wien.network.interfaces;

import com.zalledor.ticket.wien.network.model.api.ApiModel;

public interface OnLoadDetailListener {
    void onDetailLoaded(ApiModel object);
    void onDetailLoadError(int responseCode, String responseBody, Throwable t);
}
