/*
 * Creates an alarm by calling the alarm data source's editAlarm with a title and no id, and turns
 * the asynchronous reply into an AddAlarmState. A loaded reply goes to the use case callback's
 * onSuccess and a failure status goes to onError. Both carry the one ResponseValues object that
 * the anonymous callback fills in.
 */
package com.zalledor.ticket.wien.alarms.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.source.AlarmDataSource;
import com.melvitra.support.domain.UseCase;

public class AddAlarm extends UseCase<AddAlarm.RequestValues, AddAlarm.ResponseValues> {

    private final static String TAG = "DeleteAlarm";

    private final AlarmDataSource alarmRepository;

    public AddAlarm(
            AlarmDataSource alarmRepository) {

        this.alarmRepository = alarmRepository;
    }

    public enum AddAlarmState {
        SUCCESSFUL, INVALID_CREDENTIALS, FAILED_ALREADY_EXISTS, FAILED_NEUTRAL, FAILED
    }

    @Override
    protected void executeUseCase(final AddAlarm.RequestValues requestValues) {
        Log.v(TAG, "[executeUseCase]");

        // result
        final AddAlarm.ResponseValues responseValues = new AddAlarm.ResponseValues();

        // Passes the title with a null id; DeleteAlarm calls the same method the other way round,
        // with a null title and an id.
        alarmRepository.editAlarm(requestValues.userid, requestValues.token, requestValues.title, null,
                new AlarmDataSource.GetSingleAlarmCallback() {

                    @Override
                    public void onAlarmLoaded(AlarmData alarmData) {
                        Log.v(TAG, "[addAlarm.onSuccess]");
                        responseValues.alarmData = alarmData;
                        // A null reply is still delivered through onSuccess, so callers must check
                        // state for FAILED rather than rely on which callback fired.
                        if (alarmData == null) {
                            responseValues.state = AddAlarmState.FAILED;
                        } else {
                            responseValues.state = AddAlarmState.SUCCESSFUL;
                        }
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onDataNotAvailable(int networkRequestStatus, String message) {
                        Log.v(TAG, "[addAlarm.onFailed]");
                        // Maps the status to a state: the session error gives INVALID_CREDENTIALS,
                        // 79 gives FAILED_NEUTRAL, 81 gives FAILED_ALREADY_EXISTS, and any other
                        // value gives FAILED. alarmData stays null on this path.
                        switch (networkRequestStatus) {
                            case ResponseCode.SESSION_ERROR_LOGOUT_USER:
                                responseValues.state = AddAlarmState.INVALID_CREDENTIALS;
                                break;

                            case 79:
                                responseValues.state = AddAlarmState.FAILED_NEUTRAL;
                                break;

                            case 81:
                                responseValues.state = AddAlarmState.FAILED_ALREADY_EXISTS;
                                break;

                            default:
                                responseValues.state = AddAlarmState.FAILED;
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

        public String title;

    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        /**
         * Defaults to FAILED; both callbacks overwrite it before delivering the response.
         */
        public AddAlarmState state = AddAlarmState.FAILED;

        public AlarmData alarmData;

    }
}
