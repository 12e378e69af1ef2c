/*
 * Loads one page of bargain events from the event data source and reports the outcome through the
 * use case callback. One ResponseValues object is filled by whichever data source callback fires.
 * A loaded list becomes a success whose state says whether the page was empty. A failure becomes
 * an error whose state separates a session logout from any other load failure.
 */
package com.zalledor.ticket.wien.bargains.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.source.EventDataSource;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.List;

public class GetBargains extends UseCase<GetBargains.RequestValues, GetBargains.ResponseValues> {

    private static final String TAG = "GetBargains";

    private final EventDataSource eventRepository;

    public GetBargains(EventDataSource eventRepository) {
        this.eventRepository = eventRepository;
    }

    @Override
    protected void executeUseCase(final RequestValues values) {

        // Created before the request so both callbacks fill the same object. Until a callback sets
        // them, the defaults are LIST_LOADED_EMPTY and an empty list.
        final ResponseValues responseValues = new ResponseValues();

        Log.v(TAG, "[executeUseCase] pagingindex: " + values.pagingindex);

        eventRepository.getEvents(values.userid, values.token, null, values.pagingindex, null, null, null, null, null, 0,
                new EventDataSource.GetEventsCallback() {

                    @Override
                    public void onEventsLoaded(List<EventData> bargains) {

                        Log.v(TAG, "[getBargains.onBargainsLoaded]");
                        responseValues.bargains = bargains;
                        // An empty page is still reported through onSuccess, as LIST_LOADED_EMPTY,
                        // so the caller can tell no results apart from a failed load.
                        if (bargains.isEmpty())
                            responseValues.state = BargainState.LIST_LOADED_EMPTY;
                        else
                            responseValues.state = BargainState.LIST_LOADED;
                        getUseCaseCallback().onSuccess(responseValues);
                    }


                    @Override
                    public void onDataNotAvailable(int errorcode, String errorMessage) {

                        Log.v(TAG, "[getBargains.onDataNotAvailable]");
                        // Only the session logout code maps to INVALID_CREDENTIALS; every other
                        // error code becomes LIST_LOAD_ERROR. On this path bargains keeps its
                        // empty default list.
                        if (errorcode == ResponseCode.SESSION_ERROR_LOGOUT_USER)
                            responseValues.state = BargainState.INVALID_CREDENTIALS;
                        else
                            responseValues.state = BargainState.LIST_LOAD_ERROR;
                        getUseCaseCallback().onError(responseValues);
                    }
                });
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public BargainState state = BargainState.LIST_LOADED_EMPTY;
        public List<EventData> bargains = new ArrayList<>();
    }

    /**
     * The user id, token and paging index are the only request values; the call passes them to
     * getEvents unchanged.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public Long userid;
        public String token;
        public int pagingindex;
    }

    public enum BargainState {
        LIST_LOADED, LIST_LOADED_EMPTY, INVALID_CREDENTIALS, LIST_LOAD_ERROR
    }
}
