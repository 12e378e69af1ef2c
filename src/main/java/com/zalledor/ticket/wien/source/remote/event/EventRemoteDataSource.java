/*
 * Runs the general event search on the API from EventAlarm.get().api() and turns its listener
 * result into the EventDataSource callback. The reply is narrowed to EventData before it is
 * delivered, so the caller only ever receives events. Results and failures arrive through the
 * callback alone, after the method has returned. The class holds nothing between calls, and
 * writing or clearing events is not supported.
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
 * General event search that forwards text, title, position and filter to the API.
 */
public class EventRemoteDataSource implements EventDataSource {

    /**
     * Tag for the verbose lines logged on success and on failure.
     */
    private static final String TAG = "EventRemoteDataSource";

    /**
     * No state to initialise; each request reaches the API through EventAlarm.
     */
    public EventRemoteDataSource() {}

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
        // The page size is fixed at 30. alarmId and location are accepted but not sent, and a null
        // lat or lon is passed through unchanged.
        EventAlarm.get().api().getEvents(userId,
                                                        token,
                                                        page,
                                                        Api.DEFAULT_PAGE_SIZE,
                                                        text,
                                                        title,
                                                        lat,
                                                        lon,
                                                        filter,
                                                        new OnLoadListListener() {
                                                            // Called with the raw reply, which it filters into
                                                            // the event list the callback takes.
                                                            @Override
                                                            public void onListLoaded(List<ApiModel> data) {
                                                                Log.v(TAG, "[getEvents.onListLoaded] REMOTE");
                                                                // When the list is null the caller gets code 0 with
                                                                // a fixed message, and the return prevents
                                                                // onEventsLoaded from following.
                                                                if (data == null) {
                                                                    getEventsCallback.onDataNotAvailable(0 , "data is null");
                                                                    return;
                                                                }
                                                                // Non-EventData models are dropped silently while
                                                                // order is kept. For [event A, other, event B] the
                                                                // callback gets [A, B]; an empty reply still
                                                                // triggers onEventsLoaded with an empty list.
                                                                List<EventData> result = new ArrayList<>();
                                                                for (ApiModel model : data) {
                                                                    if (model instanceof EventData) {
                                                                        result.add((EventData) model);
                                                                    }
                                                                }
                                                                getEventsCallback.onEventsLoaded(result);
                                                            }
                                                            // The Throwable is not forwarded; only the code and
                                                            // title are.
                                                            @Override
                                                            public void onListLoadError(int errorCode, String title, Throwable error) {
                                                                Log.v(TAG, "[getEvents.onLoadError] REMOTE, errorcode: " + errorCode);
                                                                getEventsCallback.onDataNotAvailable(errorCode, title);
                                                            }
                                                        });
    }

    /**
     * Throws on every call, because this source does not persist events.
     */
    @Override
    public void saveEvent(EventData event) {
        throw new UnsupportedOperationException("REMOTE: event cannot be saved");
    }

    /**
     * Throws on every call; clearing events needs a different EventDataSource.
     */
    @Override
    public void deleteEvents() {
        throw new UnsupportedOperationException("REMOTE: event cannot be deleted");
    }
}
