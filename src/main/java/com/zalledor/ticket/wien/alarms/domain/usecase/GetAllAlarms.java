/*
 * Loads one page of the user's alarms from the alarm data source and reports it as an AlarmState.
 * The page index is logged and passed straight through. A loaded list goes to onSuccess tagged
 * LIST_LOADED or LIST_LOADED_EMPTY, and a failure status goes to onError tagged
 * INVALID_CREDENTIALS or LIST_LOAD_ERROR, both on the same ResponseValues.
 */
package com.zalledor.ticket.wien.alarms.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.source.AlarmDataSource;
import com.melvitra.support.domain.UseCase;

import java.util.List;

public class GetAllAlarms extends UseCase<GetAllAlarms.RequestValues, GetAllAlarms.ResponseValues> {

    private final static String TAG = "DeleteAlarm";

    private final AlarmDataSource alarmRepository;

    public GetAllAlarms(
            AlarmDataSource alarmRepository) {

        this.alarmRepository = alarmRepository;
    }

    public enum AlarmState {
        LIST_LOADED, LIST_LOADED_EMPTY, INVALID_CREDENTIALS, LIST_LOAD_ERROR
    }

    @Override
    protected void executeUseCase(final GetAllAlarms.RequestValues requestValues) {
        Log.v(TAG, "[executeUseCase] index: " + requestValues.pagingindex);

        // result
        final GetAllAlarms.ResponseValues responseValues = new GetAllAlarms.ResponseValues();

        alarmRepository.getAlarms(requestValues.userid, requestValues.token, requestValues.pagingindex,
                new AlarmDataSource.GetAlarmsCallback() {
                    @Override
                    public void onAlarmsLoaded(List<AlarmData> alarms) {
                        Log.v(TAG, "[getAllAlarms.onAlarmsLoaded]");
                        // The list reference is stored as given before its size is checked, so
                        // even an empty page replaces the null default.
                        responseValues.alarms = alarms;
                        if (alarms.isEmpty()) {
                            responseValues.state = AlarmState.LIST_LOADED_EMPTY;
                        } else {
                            responseValues.state = AlarmState.LIST_LOADED;
                        }
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onDataNotAvailable(int networkRequestStatus, String message) {
                        Log.v(TAG, "[getAllAlarms.onDataNotAvailable]");
                        // Only the session error status is distinguished; any other status becomes
                        // LIST_LOAD_ERROR.
                        switch (networkRequestStatus) {
                            case ResponseCode.SESSION_ERROR_LOGOUT_USER:
                                responseValues.state = AlarmState.INVALID_CREDENTIALS;
                                break;

                            default:
                                responseValues.state = AlarmState.LIST_LOAD_ERROR;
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
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        /**
         * Defaults to LIST_LOADED_EMPTY; both callbacks overwrite it.
         */
        public AlarmState state = AlarmState.LIST_LOADED_EMPTY;

        /**
         * Stays null when the request fails, unlike GetAlarmEvents whose events default to an
         * empty list. Callers must therefore check state before reading it.
         */
        public List<AlarmData> alarms;
    }
}
