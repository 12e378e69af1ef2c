/*
 * Loads one page of new alarms, optionally limited to nearby ones, and reports the result as a
 * NewAlarmState. It converts the nearby flag to the integer form the data source takes and passes
 * it, with the page index and coordinates, to getNewAlarms. The callback fills one ResponseValues,
 * which goes to onSuccess for any loaded list or to onError for a failure status.
 */
package com.zalledor.ticket.wien.alarms.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.source.AlarmDataSource;
import com.melvitra.support.domain.UseCase;

import java.util.List;

public class GetNewAlarms extends UseCase<GetNewAlarms.RequestValues, GetNewAlarms.ResponseValues> {

    private final static String TAG = "GetNewAlarms";

    private final AlarmDataSource alarmRepository;

    public GetNewAlarms(
            AlarmDataSource alarmRepository) {

        this.alarmRepository = alarmRepository;
    }

    public enum NewAlarmState {
        LIST_LOADED, LIST_LOADED_EMPTY, INVALID_CREDENTIALS, LIST_LOAD_ERROR
    }

    @Override
    protected void executeUseCase(final GetNewAlarms.RequestValues requestValues) {
        Log.v(TAG, "[executeUseCase] index: " + requestValues.pagingindex);

        // result
        final GetNewAlarms.ResponseValues responseValues = new GetNewAlarms.ResponseValues();
        // backend accepts 2 for false and 1 for true
        Integer isNearbySelected = requestValues.isNearbySelected ? 1 : 2;

        // The boxed latitude and longitude are passed through unchecked, whatever the nearby flag
        // is.
        alarmRepository.getNewAlarms(requestValues.userid, requestValues.token, requestValues.pagingindex,
                                                                                                isNearbySelected,
                                                                                                requestValues.latitude,
                                                                                                requestValues.longitude,
                                        new AlarmDataSource.GetAlarmsCallback() {
                    @Override
                    public void onAlarmsLoaded(List<AlarmData> alarms) {
                        Log.v(TAG, "[getNewAlarms.onAlarmsLoaded]");
                        responseValues.alarms = alarms;
                        // An empty page is reported as a success with LIST_LOADED_EMPTY, not as an
                        // error.
                        if (alarms.isEmpty()) {
                            responseValues.state = NewAlarmState.LIST_LOADED_EMPTY;
                        } else {
                            responseValues.state = NewAlarmState.LIST_LOADED;
                        }
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onDataNotAvailable(int networkRequestStatus, String message) {
                        Log.v(TAG, "[getAlarms.onDataNotAvailable]");
                        // Only the session error status is told apart; any other status becomes
                        // LIST_LOAD_ERROR, and alarms stays null.
                        switch (networkRequestStatus) {
                            case ResponseCode.SESSION_ERROR_LOGOUT_USER:
                                responseValues.state = NewAlarmState.INVALID_CREDENTIALS;
                                break;

                            default:
                                responseValues.state = NewAlarmState.LIST_LOAD_ERROR;
                                break;
                        }
                        getUseCaseCallback().onError(responseValues);
                    }
                }
        );
    }

    public static final class RequestValues implements UseCase.RequestValues {

        public Long userid;

        public String token;

        public int pagingindex;

        /**
         * A primitive boolean, so if it is never set it is false and is sent as 2.
         */
        public boolean isNearbySelected;

        public Double latitude;

        public Double longitude;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        /**
         * Defaults to LIST_LOADED_EMPTY; both callbacks overwrite it.
         */
        public NewAlarmState state = NewAlarmState.LIST_LOADED_EMPTY;

        public List<AlarmData> alarms;
    }
}
