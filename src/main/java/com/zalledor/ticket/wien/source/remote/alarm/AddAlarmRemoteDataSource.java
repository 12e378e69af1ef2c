/*
 * Creates an alarm on the server through the editAlarm method of AlarmDataSource; each of the
 * other methods throws UnsupportedOperationException. The create request carries the user id, the
 * session token, this device's id and the alarm name; the alarmId argument is not part of it. When
 * the API returns an AlarmData, the created alarm reaches the caller through onAlarmLoaded. A null
 * result, another type, or a load error goes to onDataNotAvailable. Callers must choose this class
 * on purpose, because DeleteAlarmRemoteDataSource puts a delete behind the same interface method.
 */
package com.zalledor.ticket.wien.source.remote.alarm;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.source.AlarmDataSource;
import com.zalledor.ticket.wien.utils.DeviceUtil;

/**
 * Only method of interest is editAlarm, therefore rest is not implemented
 */
public class AddAlarmRemoteDataSource implements AlarmDataSource {
    private static final String TAG = "AddAlarmRemoteDS";

    public AddAlarmRemoteDataSource() {}

    @Override
    public void getAlarms(Long userId, String sessionToken, int page, GetAlarmsCallback callback) {
        // Throws instead of returning an empty list, so a caller holding the wrong AlarmDataSource
        // fails at once rather than showing no alarms.
        throw new UnsupportedOperationException("AddAlarmRemoteDataSource getAlarms: not available");
    }

    @Override
    public void getNewAlarms(Long userId, String sessionToken, int page, Integer location, Double lat, Double lon, GetAlarmsCallback callback) {
        throw new UnsupportedOperationException("AddAlarmRemoteDataSource getNewAlarms: not available");
    }

    @Override
    public void getNrOfEventsForAlarm(Long userId, String sessionToken, int alarmId, GetAlarmsCallback getAlarmsCallback) {
        throw new UnsupportedOperationException("AddAlarmRemoteDataSource getNrOfEventsForAlarm: not available");
    }

    @Override
    public void editAlarm(Long userId, String sessionToken, String alarmName, String alarmId, final GetSingleAlarmCallback getSingleAlarmCallback) {
        Log.v(TAG, "[addAlarm] REMOTE");

        // EventAlarm.get() is used twice: to reach the API and as the context from which
        // DeviceUtil reads the device id.
        EventAlarm.get().api().createAlarm(userId, sessionToken, DeviceUtil.getDeviceId(EventAlarm.get()), alarmName, new OnLoadDetailListener() {
            @Override
            public void onDetailLoaded(ApiModel result) {
                Log.v(TAG, "[addAlarm] REMOTE");
                // A null result is reported with code 0, which is the same code used for a result
                // of the wrong type.
                if(result == null) {
                    getSingleAlarmCallback.onDataNotAvailable(0, "data is null");
                } else {
                    // Only an AlarmData counts as success; any other ApiModel is reported as
                    // unavailable with code 0.
                    if(result instanceof AlarmData) {
                        getSingleAlarmCallback.onAlarmLoaded((AlarmData) result);
                    } else {
                        getSingleAlarmCallback.onDataNotAvailable(0, "wrong type: data no AlarmData");
                    }
                }
            }

            @Override
            public void onDetailLoadError(int errorCode, String errorMsg, Throwable exception) {
                Log.v(TAG, "[addAlarm.onLoadError] REMOTE, errorcode: " + errorCode + ", message: " + errorMsg);
                // Server failures keep the API's own code and message, which separates them from
                // the code-0 cases above.
                getSingleAlarmCallback.onDataNotAvailable(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void saveAlarm(AlarmData alarm) {
        // Local writes are not this source's job and throw if called.
        throw new UnsupportedOperationException("AddAlarmRemoteDataSource: alarm is not saved");
    }

    @Override
    public void deleteAlarms() {
        throw new UnsupportedOperationException("AddAlarmRemoteDataSource: alarm cannot be deleted");
    }
}
