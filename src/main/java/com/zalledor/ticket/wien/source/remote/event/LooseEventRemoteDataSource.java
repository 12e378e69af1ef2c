/*
 * Fetches pages of loose events through getLooseEvents on the API from EventAlarm.get().api(),
 * sending the user id, token, page, text, title, position and FilterData. The reply is narrowed to
 * EventData and handed to the caller's EventDataSource callback, or a failure is reported through
 * that callback, after the method has returned. No state is kept between requests, and saving or
 * deleting events throws.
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

public class LooseEventRemoteDataSource implements EventDataSource {

    /**
     * Tag for the verbose lines logged in the listener.
     */
    private static final String TAG = "LooseEventRemoteDS";

    /**
     * No fields to prepare; every request reaches the API through EventAlarm.
     */
    public LooseEventRemoteDataSource() {}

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
        // Page size is fixed at 30, while alarmId and location are unused.
        EventAlarm.get().api().getLooseEvents(userId,
                                              token,
                                              page,
                                              Api.DEFAULT_PAGE_SIZE,
                                              text,
                                              title,
                                              lat,
                                              lon,
                                              filter,
                                              new OnLoadListListener() {
                                                  // Converts the raw list into the event list the
                                                  // callback takes.
                                                  @Override
                                                  public void onListLoaded(List<ApiModel> data) {
                                                      Log.v(TAG, "[getEvents.onListLoaded] REMOTE");
                                                      // Null data yields an unavailable report with code
                                                      // 0, and the return stops onEventsLoaded from
                                                      // following.
                                                      if (data == null) {
                                                          getEventsCallback.onDataNotAvailable(0 , "data is null");
                                                          return;
                                                      }
                                                      // Only EventData survives, in server order. With
                                                      // [event, other] one event is delivered, and an
                                                      // empty reply still arrives as an empty list.
                                                      List<EventData> result = new ArrayList<>();
                                                      for (ApiModel model : data) {
                                                          if (model instanceof EventData) {
                                                              result.add((EventData) model);
                                                          }
                                                      }
                                                      getEventsCallback.onEventsLoaded(result);
                                                  }
                                                  // Only the code and the title are handed to the
                                                  // caller; the Throwable is dropped.
                                                  @Override
                                                  public void onListLoadError(int errorCode, String title, Throwable error) {
                                                      Log.v(TAG, "[getEvents.onLoadError] REMOTE, errorcode: " + errorCode);
                                                      getEventsCallback.onDataNotAvailable(errorCode, title);
                                                  }
                                              });
    }

    /**
     * Throws on every call, as loose events are not stored by this source.
     */
    @Override
    public void saveEvent(EventData event) {
        throw new UnsupportedOperationException("REMOTE: event cannot be saved");
    }

    /**
     * Throws on every call; another EventDataSource must handle clearing.
     */
    @Override
    public void deleteEvents() {
        throw new UnsupportedOperationException("REMOTE: event cannot be deleted");
    }
}
