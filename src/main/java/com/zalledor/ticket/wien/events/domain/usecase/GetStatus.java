/*
 * Fetches a StatusData for the given session and coordinates through a StatusDataSource and
 * reports it as a ResponseValues to the use-case callback. executeUseCase hands token, userid,
 * latitude and longitude to getStatus with an anonymous callback. A delivered status goes to
 * onSuccess, and a data-source failure goes to onError.
 */
package com.zalledor.ticket.wien.events.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.StatusData;
import com.zalledor.ticket.wien.source.StatusDataSource;
import com.melvitra.support.domain.UseCase;

public class GetStatus extends UseCase<GetStatus.RequestValues, GetStatus.ResponseValues> {

    /**
     * LOADED is reported only with onSuccess and INVALID_CREDENTIALS only with onError; LOAD_ERROR
     * can come with either.
     */
    public enum StatusState {
        LOADED,
        INVALID_CREDENTIALS,
        LOAD_ERROR
    }

    private static final String TAG = "GetStatus";

    private final StatusDataSource statusRepository;

    public GetStatus(StatusDataSource statusRepository) {
        this.statusRepository = statusRepository;
    }

    @Override
    protected void executeUseCase(final GetStatus.RequestValues requestValues) {
        // Created per execution and filled by whichever callback method fires.
        final ResponseValues responseValues = new ResponseValues();

        Log.v(TAG, "[executeUseCase]");

        statusRepository.getStatus(requestValues.userid, requestValues.token, requestValues.latitude, requestValues.longitude, new StatusDataSource.GetStatusCallback() {
            @Override
            public void onStatusLoaded(StatusData status) {
                Log.v(TAG, "[getStatus.onStatusLoaded]");
                responseValues.statusData = status;

                // A null status still reaches onSuccess but is tagged LOAD_ERROR, so receivers
                // must check state rather than rely on which callback method fired.
                if (status == null) {
                    responseValues.state = StatusState.LOAD_ERROR;
                } else {
                    responseValues.state = StatusState.LOADED;
                }

                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                Log.v(TAG, "[getStatus.onDataNotAvailable]");
                // The logout session code becomes INVALID_CREDENTIALS and any other code becomes
                // LOAD_ERROR; statusData stays null on this path.
                if (errorCode == ResponseCode.SESSION_ERROR_LOGOUT_USER) { // invalid credentials
                    responseValues.state = StatusState.INVALID_CREDENTIALS;
                } else {
                    responseValues.state = StatusState.LOAD_ERROR;
                }
                getUseCaseCallback().onError(responseValues);
            }
        });

    }

    public static final class RequestValues implements UseCase.RequestValues {
        public String token;
        public Long userid;
        public Double latitude;
        public Double longitude;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        /**
         * Starts as LOADED, but every callback path overwrites it before reporting.
         */
        public StatusState state = StatusState.LOADED;
        public StatusData statusData;
    }
}
