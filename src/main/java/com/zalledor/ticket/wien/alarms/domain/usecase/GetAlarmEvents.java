/*
 * Loads one page of events for an alarm from the event data source and classifies the result as
 * loaded, loaded empty, invalid credentials or a load error. The user, token, alarm id, page index
 * and location are passed straight through. The callback fills a single ResponseValues, which goes
 * to onSuccess for any loaded list and to onError for any failure status.
 */
package com.zalledor.ticket.wien.alarms.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.source.EventDataSource;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.List;

public class GetAlarmEvents extends UseCase<GetAlarmEvents.RequestValues, GetAlarmEvents.ResponseValues> {

    private final static String TAG = "GetEvents";

    private final EventDataSource eventRepository;

    public GetAlarmEvents(
            EventDataSource eventRepository) {

        this.eventRepository = eventRepository;
    }

    public enum AlarmEventState {
        LIST_LOADED, LIST_LOADED_EMPTY, INVALID_CREDENTIALS, LIST_LOAD_ERROR
    }

    @Override
    protected void executeUseCase(final GetAlarmEvents.RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        Log.v(TAG, "[executeUseCase] pagingindex: " + requestValues.pagingindex);
        // The five null arguments between the page index and the location leave those parameters
        // of getEvents unset.
        eventRepository.getEvents(requestValues.userid, requestValues.token, requestValues.alarmId,
                requestValues.pagingindex, null, null, null, null, null, requestValues.location,
                new EventDataSource.GetEventsCallback() {

                    @Override
                    public void onEventsLoaded(List<EventData> events) {
                        Log.v(TAG, "[getAlarmEvents.onEventsLoaded]");

                        responseValues.events = events;
                        // An empty list counts as a success, not an error. For example, a page
                        // with no events yields LIST_LOADED_EMPTY through onSuccess.
                        if (events.isEmpty()) {
                            responseValues.state = AlarmEventState.LIST_LOADED_EMPTY;
                        } else {
                            responseValues.state = AlarmEventState.LIST_LOADED;
                        }
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onDataNotAvailable(int networkRequestStatus, String message) {
                        Log.v(TAG, "[getAlarmEvents.onDataNotAvailable]");

                        switch (networkRequestStatus) {
                            case ResponseCode.SESSION_ERROR_LOGOUT_USER:
                                responseValues.state = AlarmEventState.INVALID_CREDENTIALS;
                                break;

                            default:
                                responseValues.state = AlarmEventState.LIST_LOAD_ERROR;
                                break;
                        }
                        // On this path events keeps its default empty list, so a caller reading it
                        // after an error gets no entries rather than null.
                        getUseCaseCallback().onError(responseValues);

                    }
                }
        );
    }

    public static final class RequestValues implements UseCase.RequestValues {

        public Long userid;

        public String token;

        public String alarmId;

        public int location;

        public int pagingindex;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        /**
         * Together with the empty list below, this default describes an empty result until a
         * callback replaces it.
         */
        public AlarmEventState state = AlarmEventState.LIST_LOADED_EMPTY;

        public List<EventData> events = new ArrayList<>();
    }

}
