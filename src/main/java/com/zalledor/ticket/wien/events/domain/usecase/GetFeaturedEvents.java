/*
 * Loads featured events through the same EventDataSource.getEvents method and argument order as
 * the general event list, and reports the result to the use-case callback as a ResponseValues.
 * executeUseCase forwards the RequestValues fields, with null as the third argument, together with
 * an anonymous callback. A received list is sent to onSuccess as LIST_LOADED or LIST_LOADED_EMPTY.
 * A failure is sent to onError as INVALID_CREDENTIALS or LIST_LOAD_ERROR.
 */
package com.zalledor.ticket.wien.events.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.source.EventDataSource;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.List;

public class GetFeaturedEvents extends UseCase<GetFeaturedEvents.RequestValues, GetFeaturedEvents.ResponseValues> {

    /**
     * Value placed in ResponseValues.state; LIST_LOADED and LIST_LOADED_EMPTY accompany onSuccess,
     * and the other two accompany onError.
     */
    public enum EventState {
        LIST_LOADED,
        LIST_LOADED_EMPTY,
        INVALID_CREDENTIALS,
        LIST_LOAD_ERROR
    }

    private static final String TAG = "GetFeaturedEvents";

    private final EventDataSource eventRepository;

    public GetFeaturedEvents(EventDataSource eventRepository) {
        this.eventRepository = eventRepository;
    }

    @Override
    protected void executeUseCase(final GetFeaturedEvents.RequestValues requestValues) {
        // Built fresh on each execution and captured by the anonymous callback, which fills it
        // before reporting.
        final ResponseValues responseValues = new ResponseValues();

        Log.v(TAG, "[executeUseCase] pagingindex: " + requestValues.pagingindex);
        eventRepository.getEvents(requestValues.userid, requestValues.token, null,
                requestValues.pagingindex, requestValues.text,  requestValues.title,
                requestValues.latitude, requestValues.longitude, requestValues.filterData, requestValues.location,
                new EventDataSource.GetEventsCallback() {
                    @Override
                    public void onEventsLoaded(List<EventData> events) {
                        Log.v(TAG, "[getFeaturedEvents.onEventsLoaded]");
                        // The list the data source delivered is stored as-is and is reported
                        // whether or not it has entries.
                        responseValues.events = events;

                        // Zero entries is still a success; the state alone tells the receiver
                        // there is nothing to show.
                        if (events.isEmpty()) {
                            responseValues.state = EventState.LIST_LOADED_EMPTY;
                        } else {
                            responseValues.state = EventState.LIST_LOADED;
                        }

                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onDataNotAvailable(int errorCode, String errorMsg) {
                        Log.v(TAG, "[getFeaturedEvents.onDataNotAvailable]");
                        // The session-logout code is the only one treated as a credentials
                        // problem; any other code yields LIST_LOAD_ERROR, and the message is
                        // dropped.
                        if (errorCode == ResponseCode.SESSION_ERROR_LOGOUT_USER) { // invalid credentials
                            responseValues.state = EventState.INVALID_CREDENTIALS;
                        } else {
                            responseValues.state = EventState.LIST_LOAD_ERROR;
                        }
                        getUseCaseCallback().onError(responseValues);
                    }
                });

    }

    /**
     * Caller-populated request fields; boxed coordinates and userid may be null, while the int
     * fields default to 0 when not set.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public int pagingindex;
        public String text;
        public String token;
        public String title;
        public Double latitude;
        public Double longitude;
        public FilterData filterData;
        public int location;
        public Long userid;

    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        /**
         * Defaults cover the error path, where events is never assigned and stays an empty list.
         */
        public EventState state = EventState.LIST_LOADED_EMPTY;
        public List<EventData> events = new ArrayList<>();
    }
}
