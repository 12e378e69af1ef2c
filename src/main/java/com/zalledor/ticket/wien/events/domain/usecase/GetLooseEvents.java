/*
 * Loads loose events via EventDataSource.getEvents, the same call and argument order used for the
 * general and featured lists, and hands a ResponseValues to the use-case callback. executeUseCase
 * copies the RequestValues fields into that call, passing null third, along with an anonymous
 * callback. Success is reported through onSuccess as LIST_LOADED or LIST_LOADED_EMPTY, depending
 * on whether the list has entries. Failure is reported through onError as INVALID_CREDENTIALS or
 * LIST_LOAD_ERROR, depending on the error code.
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

public class GetLooseEvents extends UseCase<GetLooseEvents.RequestValues, GetLooseEvents.ResponseValues> {

    /**
     * Stored in ResponseValues.state; the first pair signals a successful load, the second pair a
     * failed one.
     */
    public enum EventState {
        LIST_LOADED,
        LIST_LOADED_EMPTY,
        INVALID_CREDENTIALS,
        LIST_LOAD_ERROR
    }

    private static final String TAG = "GetLooseEvents";

    private final EventDataSource eventRepository;

    public GetLooseEvents(EventDataSource eventRepository) {
        this.eventRepository = eventRepository;
    }

    @Override
    protected void executeUseCase(final GetLooseEvents.RequestValues requestValues) {
        // One result object per run, created before the asynchronous call so the callback can fill
        // it.
        final ResponseValues responseValues = new ResponseValues();

        Log.v(TAG, "[executeUseCase] pagingindex: " + requestValues.pagingindex);
        eventRepository.getEvents(requestValues.userid, requestValues.token, null,
                requestValues.pagingindex, requestValues.text,  requestValues.title,
                requestValues.latitude, requestValues.longitude, requestValues.filterData, requestValues.location,
                new EventDataSource.GetEventsCallback() {
                    @Override
                    public void onEventsLoaded(List<EventData> events) {
                        Log.v(TAG, "[getLooseEvents.onEventsLoaded]");
                        responseValues.events = events;

                        // Emptiness decides only the state; both branches end in onSuccess with
                        // the same list.
                        if (events.isEmpty()) {
                            responseValues.state = EventState.LIST_LOADED_EMPTY;
                        } else {
                            responseValues.state = EventState.LIST_LOADED;
                        }

                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onDataNotAvailable(int errorCode, String errorMsg) {
                        Log.v(TAG, "[getLooseEvents.onDataNotAvailable]");
                        // Maps the logout session code to INVALID_CREDENTIALS; all other codes
                        // become LIST_LOAD_ERROR, and errorMsg is ignored.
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
     * Filled in by the caller; pagingindex and location are primitives defaulting to 0, and the
     * boxed fields may be null.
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
         * The error callback only sets state, so a failed run still carries this empty list.
         */
        public EventState state = EventState.LIST_LOADED_EMPTY;
        public List<EventData> events = new ArrayList<>();
    }
}
