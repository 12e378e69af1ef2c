/*
 * Removes an alarm by calling the alarm data source's editAlarm with an id and no title, and
 * reports the outcome as a DeleteAlarmState through the use case callback. Any loaded reply counts
 * as success. Failures are split only into invalid credentials and a general failure.
 */
package com.zalledor.ticket.wien.alarms.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.source.AlarmDataSource;
import com.melvitra.support.domain.UseCase;

public class DeleteAlarm extends UseCase<DeleteAlarm.RequestValues, DeleteAlarm.ResponseValues> {

    private final static String TAG = "DeleteAlarm";

    private final AlarmDataSource alarmRepository;

    public DeleteAlarm(
            AlarmDataSource alarmRepository) {

        this.alarmRepository = alarmRepository;
    }

    public enum DeleteAlarmState {
        SUCCESSFUL, INVALID_CREDENTIALS, FAILED
    }

    @Override
    protected void executeUseCase(final DeleteAlarm.RequestValues requestValues) {
        Log.v(TAG, "[executeUseCase]");

        // result
        final DeleteAlarm.ResponseValues responseValues = new DeleteAlarm.ResponseValues();

        // The title argument is null and requestValues.id identifies the alarm; the AlarmData
        // handed back is not kept.
        alarmRepository.editAlarm(requestValues.userid, requestValues.token, null, requestValues.id,
                new AlarmDataSource.GetSingleAlarmCallback() {

                    @Override
                    public void onAlarmLoaded(AlarmData alarmData) {
                        Log.v(TAG, "[deleteAlarm.onSuccess]");
                        // Unlike AddAlarm, a null alarmData here still yields SUCCESSFUL, because
                        // the reply content is ignored.
                        responseValues.state = DeleteAlarmState.SUCCESSFUL;
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onDataNotAvailable(int networkRequestStatus, String message) {
                        Log.v(TAG, "[deleteAlarm.onFailed]");
                        // Only the session error status is told apart. Every other status,
                        // including 79 and 81 which AddAlarm maps separately, becomes FAILED and
                        // goes to onError.
                        switch (networkRequestStatus) {
                            case ResponseCode.SESSION_ERROR_LOGOUT_USER:
                                responseValues.state = DeleteAlarmState.INVALID_CREDENTIALS;
                                break;

                            default:
                                responseValues.state = DeleteAlarmState.FAILED;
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

        public String id;

    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        /**
         * Defaults to FAILED; both callbacks overwrite it before delivery.
         */
        public DeleteAlarmState state = DeleteAlarmState.FAILED;

    }
}
