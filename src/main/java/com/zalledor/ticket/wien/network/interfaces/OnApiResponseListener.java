/*
 * Callback pair for requests whose reply is a plain ApiResponse; a failure carries a response
 * code, the body text and a throwable.
 */
package com.zalledor.ticket.wien.network.interfaces;

import com.zalledor.ticket.wien.network.model.api.ApiResponse;

public interface OnApiResponseListener {
    void onSuccess(ApiResponse response);
    void onFailure(int responseCode, String responseBody, Throwable t);
}
