/*
 * Deletes an alarm on the server through the editAlarm method of AlarmDataSource; each of the
 * other methods throws UnsupportedOperationException. The request sends the user id, the session
 * token, the device id and alarmId; alarmName is not part of it. It uses the API's response
 * listener rather than a load listener, so no alarm comes back. Success is reported as
 * onAlarmLoaded(null), and a failure goes to onDataNotAvailable. Callers must choose this class on
 * purpose, because AddAlarmRemoteDataSource puts a create behind the same method.
 */
package com.zalledor.ticket.wien.source.remote.alarm;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.interfaces.OnApiResponseListener;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.network.model.api.ApiResponse;
import com.zalledor.ticket.wien.source.AlarmDataSource;
import com.zalledor.ticket.wien.utils.DeviceUtil;

/**
 * Only method of interest is editAlarm, therefore rest is not implemented
 */
public class DeleteAlarmRemoteDataSource implements AlarmDataSource {
    private static final String TAG = "DeleteAlarmRemoteDS";

    public DeleteAlarmRemoteDataSource() {}

    @Override
    public void getAlarms(Long userId, String sessionToken, int page, GetAlarmsCallback callback) {
        throw new UnsupportedOperationException("DeleteAlarmRemoteDataSource getAlarms: not available");
    }

    @Override
    public void getNewAlarms(Long userId, String sessionToken, int page, Integer location, Double lat, Double lon, GetAlarmsCallback callback) {
        throw new UnsupportedOperationException("DeleteAlarmRemoteDataSource getNewAlarms: not available");
    }

    @Override
    public void getNrOfEventsForAlarm(Long userId, String sessionToken, int alarmId, GetAlarmsCallback callback) {
        throw new UnsupportedOperationException("DeleteAlarmRemoteDataSource getNrOfEventsForAlarm: not available");
    }

    @Override
    public void editAlarm(Long userId, String sessionToken, String alarmName, String alarmId, final GetSingleAlarmCallback getSingleAlarmCallback) {
        Log.v(TAG, "[deleteAlarm] REMOTE");

        // alarmId is passed through as a String, with no check here.
        EventAlarm.get().api().deleteAlarm(userId, sessionToken, DeviceUtil.getDeviceId(EventAlarm.get()), alarmId, new OnApiResponseListener() {
            @Override
            public void onSuccess(ApiResponse result) {
                Log.v(TAG, "[deleteAlarm] REMOTE");
                // The ApiResponse body is ignored and null is passed as the alarm. Callers must
                // read null as "deleted" and must not dereference it.
                getSingleAlarmCallback.onAlarmLoaded(null);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, Throwable exception) {
                Log.v(TAG, "[addAlarm.onLoadError] REMOTE, errorcode: " + errorCode + ", message: " + errorMsg);
                // The API's failure code and message are passed on unchanged.
                getSingleAlarmCallback.onDataNotAvailable(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void saveAlarm(AlarmData alarm) {
        // Local writes are not handled by this source and throw.
        throw new UnsupportedOperationException("DeleteAlarmRemoteDataSource: alarm is not saved");
    }

    @Override
    public void deleteAlarms() {
        throw new UnsupportedOperationException("DeleteAlarmRemoteDataSource: alarm cannot be deleted");
    }
}
