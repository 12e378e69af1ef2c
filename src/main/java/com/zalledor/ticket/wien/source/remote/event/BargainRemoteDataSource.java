/*
 * Requests pages of event offers for a user through getEventOffers on the API from
 * EventAlarm.get().api(), then passes the EventData entries on to the caller's callback. The
 * method returns before the response arrives, and the outcome comes back only through that
 * callback. The class holds no state between requests. Saving or deleting events throws.
 */
package com.zalledor.ticket.wien.source.remote.event;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.Api;
import com.zalledor.ticket.wien.network.interfaces.OnLoadListListener;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.source.EventDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads event offers; the first parameter is forwarded as the offer query's first argument.
 */
public class BargainRemoteDataSource implements EventDataSource {

    /**
     * Tag for the verbose log calls in getEvents.
     */
    private static final String TAG = "BargainRemoteDataSource";

    /**
     * No fields to prepare; the API is fetched from EventAlarm per request.
     */
    public BargainRemoteDataSource() {}

    @Override
    public void getEvents(final Long userId,
                          final String token,
                          final String alarmId,
                          final int page,
                          final String text,
                          final String title,
                          Double lat,
                          Double lon,
                          FilterData filter,
                          int location,
                          final GetEventsCallback getEventsCallback) {
        // Only userId, token and page are used, with a fixed size of 30. alarmId,
        // text, title, position, filter and location are ignored.
        EventAlarm.get().api().getEventOffers(userId,
                                              token,
                                              page,
                                              Api.DEFAULT_PAGE_SIZE,
                                              new OnLoadListListener() {
                                                  // Turns the generic model list into the events the
                                                  // callback expects.
                                                  @Override
                                                  public void onListLoaded(List<ApiModel> data) {
                                                      Log.v(TAG, "[getEvents.onListLoaded] REMOTE");
                                                      // Null data is turned into an unavailable report
                                                      // with code 0, and the early return keeps the
                                                      // success callback from running as well.
                                                      if (data == null) {
                                                          getEventsCallback.onDataNotAvailable(0 , "data is null");
                                                          return;
                                                      }
                                                      // Models that are not EventData are skipped without
                                                      // notice and order is kept. Three models of which
                                                      // one is not an event give a list of two, and an
                                                      // empty reply gives an empty list.
                                                      List<EventData> result = new ArrayList<>();
                                                      for (ApiModel model : data) {
                                                          if (model instanceof EventData) {
                                                              result.add((EventData) model);
                                                          }
                                                      }
                                                      getEventsCallback.onEventsLoaded(result);
                                                  }
                                                  // Only errorCode and title reach the caller; the
                                                  // Throwable is not passed on.
                                                  @Override
                                                  public void onListLoadError(int errorCode, String title, Throwable error) {
                                                      Log.v(TAG, "[getEvents.onLoadError] REMOTE, errorcode: " + errorCode);
                                                      getEventsCallback.onDataNotAvailable(errorCode, title);
                                                  }
                                              });
    }

    /**
     * Throws on every call, since offers loaded here are never written back.
     */
    @Override
    public void saveEvent(EventData event) {
        throw new UnsupportedOperationException("REMOTE: event cannot be saved");
    }

    /**
     * Throws on every call; no event data can be removed through this source.
     */
    @Override
    public void deleteEvents() {
        throw new UnsupportedOperationException("REMOTE: event cannot be deleted");
    }
}
