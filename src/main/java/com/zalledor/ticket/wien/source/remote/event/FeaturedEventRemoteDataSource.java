/*
 * Loads pages of featured events by calling getFeaturedEvents on the API from
 * EventAlarm.get().api() with the user id, token, page, text and title terms, a position and a
 * FilterData object. The listener it passes keeps only EventData from the reply and hands it to
 * the caller's EventDataSource callback, or reports failure through the same callback. The method
 * returns before any of that happens, and no state survives between calls. Saving and deleting are
 * unsupported.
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
 * Loads featured events with the same search inputs as EventRemoteDataSource.
 */
public class FeaturedEventRemoteDataSource implements EventDataSource {

    /**
     * Tag for the verbose log lines written when a page loads or fails.
     */
    private static final String TAG = "FeaturedEventRemoteDS";

    /**
     * Nothing to set up; the API is looked up through EventAlarm on each call.
     */
    public FeaturedEventRemoteDataSource() {}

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
        // Fixed page size of 30. alarmId and location are ignored, and the remaining filters are
        // forwarded unchanged, including nulls.
        EventAlarm.get().api().getFeaturedEvents(userId,
                                                                    token,
                                                                    page,
                                                                    Api.DEFAULT_PAGE_SIZE,
                                                                    text,
                                                                    title,
                                                                    lat,
                                                                    lon,
                                                                    filter,
                                                                    new OnLoadListListener() {
                                                                        // Receives the raw model list and reduces it to the
                                                                        // events the callback expects.
                                                                        @Override
                                                                        public void onListLoaded(List<ApiModel> data) {
                                                                            Log.v(TAG, "[getEvents.onListLoaded] REMOTE");
                                                                            // A null list is reported as unavailable with code 0
                                                                            // and the message "data is null"; returning here
                                                                            // keeps onEventsLoaded from also being called.
                                                                            if (data == null) {
                                                                                getEventsCallback.onDataNotAvailable(0 , "data is null");
                                                                                return;
                                                                            }
                                                                            // Keeps EventData entries in the order received and
                                                                            // drops every other model type without a report. A
                                                                            // reply of [event, other, event, event] yields three
                                                                            // events; an empty reply yields an empty list, which
                                                                            // is still delivered through onEventsLoaded.
                                                                            List<EventData> result = new ArrayList<>();
                                                                            for (ApiModel model : data) {
                                                                                if (model instanceof EventData) {
                                                                                    result.add((EventData) model);
                                                                                }
                                                                            }
                                                                            getEventsCallback.onEventsLoaded(result);
                                                                        }
                                                                        // The callback receives the code and the title; the
                                                                        // Throwable is discarded here.
                                                                        @Override
                                                                        public void onListLoadError(int errorCode, String title, Throwable error) {
                                                                            Log.v(TAG, "[getEvents.onLoadError] REMOTE, errorcode: " + errorCode);
                                                                            getEventsCallback.onDataNotAvailable(errorCode, title);
                                                                        }
                                                                    });
    }

    /**
     * Throws on every call, since featured events loaded here are not stored.
     */
    @Override
    public void saveEvent(EventData event) {
        throw new UnsupportedOperationException("REMOTE: event cannot be saved");
    }

    /**
     * Throws on every call; clearing events has to go through another source.
     */
    @Override
    public void deleteEvents() {
        throw new UnsupportedOperationException("REMOTE: event cannot be deleted");
    }
}
