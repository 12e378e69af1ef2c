/*
 * Callback pair for requests that produce a list of ApiModel; a failure carries a response code,
 * the body text and a throwable.
 */
package com.zalledor.ticket.wien.network.interfaces;

import com.zalledor.ticket.wien.network.model.api.ApiModel;

import java.util.List;

public interface OnLoadListListener {
    void onListLoaded(List<ApiModel> list);
    void onListLoadError(int responseCode, String responseBody, Throwable t);
}
