/*
 * Loads chart pages with no location filter and lets the device vote on, or withdraw a vote from,
 * a chart item, all through the API returned by EventAlarm.get().api(). Each method fires one
 * asynchronous request and turns the listener outcome into a call on the caller's ChartDataSource
 * callback, the only place where results or errors show up. Nothing is stored between calls, so
 * requests can overlap freely. Persisting or clearing charts is not supported and fails
 * immediately.
 */
package com.zalledor.ticket.wien.source.remote.chart;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.interfaces.OnApiResponseListener;
import com.zalledor.ticket.wien.network.interfaces.OnLoadListListener;
import com.zalledor.ticket.wien.network.model.ChartData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.network.model.api.ApiResponse;
import com.zalledor.ticket.wien.source.ChartDataSource;

import java.util.ArrayList;
import java.util.List;

public class ChartRemoteDataSource implements ChartDataSource {

    /**
     * Tag used by the two verbose log calls in getCharts.
     */
    private static final String TAG = "ChartRemoteDataSource";

    /**
     * No setup is needed; the API is fetched from EventAlarm each time a method runs.
     */
    public ChartRemoteDataSource() {}

    /**
     * Only deviceId, page and perPage reach the server. lat, lon and rad belong to the shared
     * interface and are ignored here, so the same page comes back for any position. The call
     * returns before the data arrives.
     */
    @Override
    public void getCharts(String deviceId,
                          final int page,
                          final int perPage,
                          Double lat,
                          Double lon,
                          Double rad,
                          final GetChartsCallback getChartsCallback) {
        EventAlarm.get().api().getCharts(deviceId,
                                                        page,
                                                        perPage,
                                                        new OnLoadListListener() {
                                                            @Override
                                                            public void onListLoaded(List<ApiModel> data) {
                                                                Log.v(TAG, "[getCharts.onListLoaded]");
                                                                // Null data becomes an unavailable report with code
                                                                // 0; the early return keeps onChartsLoaded from
                                                                // being called as well.
                                                                if (data == null) {
                                                                    getChartsCallback.onDataNotAvailable(0 , "data is null");
                                                                    return;
                                                                }
                                                                // Filters the response down to ChartData while
                                                                // keeping its order, and other model types vanish
                                                                // without notice. For [ChartData A, other B,
                                                                // ChartData C] the callback receives [A, C]. An
                                                                // empty response still produces onChartsLoaded with
                                                                // an empty list.
                                                                List<ChartData> result = new ArrayList<>();
                                                                for (ApiModel model : data) {
                                                                    if (model instanceof ChartData) {
                                                                        result.add((ChartData) model);
                                                                    }
                                                                }
                                                                getChartsCallback.onChartsLoaded(result);
                                                            }
                                                            // Code and title are handed on; the Throwable goes
                                                            // no further than this method.
                                                            @Override
                                                            public void onListLoadError(int errorCode,
                                                                                        String title,
                                                                                        Throwable error) {
                                                                Log.v(TAG, "[getCharts.onLoadError] REMOTE, errorcode: " + errorCode);
                                                                getChartsCallback.onDataNotAvailable(errorCode, title);
                                                            }
                                                        });
    }

    /**
     * itemproviderid is cast to long for the request. item must not be null, since its fields are
     * read before anything is sent.
     */
    @Override
    public void doVoting(String deviceId,
                         ChartData item,
                         boolean vote,
                         final VoteCallback doVoteCallback) {
        EventAlarm.get().api().vote(deviceId,
                                                      item.itemId,
                                                      (long) item.itemproviderid,
                                                      vote,
                                                      new OnApiResponseListener() {
                                                          // No payload reaches the caller; the response object
                                                          // is dropped.
                                                          @Override
                                                          public void onSuccess(ApiResponse response) {
                                                              doVoteCallback.onSuccess();
                                                          }
                                                          // errorMsg is passed through as the message, and the
                                                          // Throwable is discarded.
                                                          @Override
                                                          public void onFailure(int errorCode, String errorMsg, Throwable throwable) {
                                                              doVoteCallback.onFailure(errorCode, errorMsg);
                                                          }
                                                      });
    }

    /**
     * Works like doVoting without a vote flag, removing the device's vote on the item named by
     * itemId and provider id.
     */
    @Override
    public void deleteVote(String deviceId,
                           ChartData item,
                           final VoteCallback deleteVoteCallback) {
        EventAlarm.get().api().deleteVote(deviceId,
                                                            item.itemId,
                                                            (long) item.itemproviderid,
                                                            new OnApiResponseListener() {
                                                                @Override
                                                                public void onSuccess(ApiResponse response) {
                                                                    deleteVoteCallback.onSuccess();
                                                                }
                                                                @Override
                                                                public void onFailure(int errorCode, String errorMsg, Throwable throwable) {
                                                                    deleteVoteCallback.onFailure(errorCode, errorMsg);
                                                                }
                                                            });
    }

    /**
     * Throws on every call because this source never persists charts.
     */
    @Override
    public void saveChart(ChartData chart) {
        throw new UnsupportedOperationException("REMOTE: chart cannot be saved");
    }

    /**
     * Throws on every call too, so clearing charts has to happen through another source.
     */
    @Override
    public void deleteCharts() {
        throw new UnsupportedOperationException("REMOTE: chart cannot be deleted");
    }
}
