/*
 * Loads a page of events through an EventDataSource and turns the asynchronous result into a
 * ResponseValues for the use-case callback. executeUseCase passes every RequestValues field into a
 * single getEvents call, with null as the third argument, and supplies an anonymous
 * GetEventsCallback. A delivered list goes to onSuccess tagged LIST_LOADED or LIST_LOADED_EMPTY. A
 * data-source failure goes to onError tagged INVALID_CREDENTIALS or LIST_LOAD_ERROR.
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

public class GetEvents extends UseCase<GetEvents.RequestValues, GetEvents.ResponseValues> {

    /**
     * Outcome stored in ResponseValues.state; the first two values go with onSuccess and the last
     * two with onError.
     */
    public enum EventState {
        LIST_LOADED,
        LIST_LOADED_EMPTY,
        INVALID_CREDENTIALS,
        LIST_LOAD_ERROR
    }

    private static final String TAG = "GetEvents";

    private final EventDataSource eventRepository;

    public GetEvents(EventDataSource eventRepository) {
        this.eventRepository = eventRepository;
    }

    @Override
    protected void executeUseCase(final GetEvents.RequestValues requestValues) {
        // A new instance for each execution, captured by the callback, so each run reports its own
        // result object.
        final ResponseValues responseValues = new ResponseValues();

        Log.v(TAG, "[executeUseCase] pagingindex: " + requestValues.pagingindex);
        eventRepository.getEvents(requestValues.userid, requestValues.token, null, requestValues.pagingindex,
                requestValues.text, requestValues.title, requestValues.latitude, requestValues.longitude,
                requestValues.filterData, requestValues.location, new EventDataSource.GetEventsCallback() {
                    @Override
                    public void onEventsLoaded(List<EventData> events) {
                        Log.v(TAG, "[getEvents.onEventsLoaded]");
                        responseValues.events = events;

                        // An empty but successful list still goes to onSuccess, only tagged
                        // LIST_LOADED_EMPTY.
                        if (events.isEmpty()) {
                            responseValues.state = EventState.LIST_LOADED_EMPTY;
                        } else {
                            responseValues.state = EventState.LIST_LOADED;
                        }

                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onDataNotAvailable(int errorCode, String errorMsg) {
                        Log.v(TAG, "[getEvents.onDataNotAvailable]");
                        // Only the session-logout code maps to INVALID_CREDENTIALS; every other
                        // code becomes LIST_LOAD_ERROR, and errorMsg is not passed on.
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
     * Public fields the caller fills before execution; latitude, longitude and userid are boxed
     * and stay null if unset, while pagingindex and location default to 0.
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
         * Starts as an empty list with LIST_LOADED_EMPTY; the error path changes only state, so
         * events stays empty there.
         */
        public EventState state = EventState.LIST_LOADED_EMPTY;
        public List<EventData> events = new ArrayList<>();
    }
}
