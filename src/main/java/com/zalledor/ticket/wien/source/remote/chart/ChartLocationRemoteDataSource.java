/*
 * Fetches pages of charts near a position and sends or withdraws the device's vote on a chart
 * item, each through the API object reached via EventAlarm.get().api(). Every public method starts
 * one asynchronous request and adapts the listener it passes in to the ChartDataSource callback
 * supplied by the caller. Results and errors therefore appear only in that callback, after the
 * method has returned. The class holds no state, so several requests may be in flight at once.
 * Saving and clearing charts are refused outright.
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

public class ChartLocationRemoteDataSource implements ChartDataSource {

    /**
     * Log tag for the verbose lines written when a chart page arrives or fails.
     */
    private static final String TAG = "ChartRemoteDataSource";

    /**
     * Nothing to initialise; each method looks up the API through EventAlarm on every call instead
     * of keeping a reference.
     */
    public ChartLocationRemoteDataSource() {}

    /**
     * Passes lat, lon and rad to getChartsAtLocation together with the paging values, so the
     * position decides which charts come back; the boxed Doubles are forwarded as given, null
     * included.
     */
    @Override
    public void getCharts(String deviceId,
                          final int page,
                          final int perPage,
                          Double lat,
                          Double lon,
                          Double rad,
                          final GetChartsCallback getChartsCallback) {
        EventAlarm.get().api().getChartsAtLocation(deviceId,
                                                   page,
                                                   perPage,
                                                   lat,
                                                   lon,
                                                   rad,
                                                   new OnLoadListListener() {
                                                       // Runs when the request completes with a list, and
                                                       // converts the generic models into the chart list
                                                       // the callback expects.
                                                       @Override
                                                       public void onListLoaded(List<ApiModel> data) {
                                                           Log.v(TAG, "[getCharts.onListLoaded]");
                                                           // A null list is reported as unavailable with code 0
                                                           // and a fixed message, and the return keeps
                                                           // onChartsLoaded from firing too.
                                                           if (data == null) {
                                                               getChartsCallback.onDataNotAvailable(0,
                                                                                                    "data is null");
                                                               return;
                                                           }
                                                           // Keeps only ChartData entries, in server order, and
                                                           // drops other ApiModel kinds silently. Example:
                                                           // [chart A, other model, chart B] gives [A, B]; an
                                                           // empty list still reaches onChartsLoaded as an
                                                           // empty result.
                                                           List<ChartData> result = new ArrayList<>();
                                                           for (ApiModel model : data) {
                                                               if (model instanceof ChartData) {
                                                                   result.add((ChartData) model);
                                                               }
                                                           }
                                                           getChartsCallback.onChartsLoaded(result);
                                                       }

                                                       // The Throwable stops here; the caller receives only
                                                       // the code and the title, which takes the place of a
                                                       // message.
                                                       @Override
                                                       public void onListLoadError(int errorCode,
                                                                                   String title,
                                                                                   Throwable error) {
                                                           Log.v(TAG,
                                                                 "[getCharts.onLoadError] REMOTE, errorcode: " +
                                                                 errorCode);
                                                           getChartsCallback.onDataNotAvailable(errorCode,
                                                                                                title);
                                                       }
                                                   });
    }

    /**
     * Sends the vote flag keyed by the item's itemId and its itemproviderid cast to long. A null
     * item throws NullPointerException at once, before any request is made.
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
                                        // The ApiResponse is ignored, so success carries no data
                                        // back.
                                        @Override
                                        public void onSuccess(ApiResponse response) {
                                            doVoteCallback.onSuccess();
                                        }

                                        @Override
                                        public void onFailure(int errorCode,
                                                              String errorMsg,
                                                              Throwable throwable) {
                                            doVoteCallback.onFailure(errorCode,
                                                                     errorMsg);
                                        }
                                    });
    }

    /**
     * Withdraws the device's vote using the same two item keys as doVoting, but with no flag.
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
                                              public void onFailure(int errorCode,
                                                                    String errorMsg,
                                                                    Throwable throwable) {
                                                  deleteVoteCallback.onFailure(errorCode,
                                                                               errorMsg);
                                              }
                                          });
    }

    /**
     * Throws on every call, so any path that stores charts must use a different ChartDataSource.
     */
    @Override
    public void saveChart(ChartData chart) {
        throw new UnsupportedOperationException("REMOTE: chart cannot be saved");
    }

    /**
     * Throws on every call as well; clearing charts cannot go through this source.
     */
    @Override
    public void deleteCharts() {
        throw new UnsupportedOperationException("REMOTE: chart cannot be deleted");
    }
}
