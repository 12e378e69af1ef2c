/*
 * Asks the server for the number of new events and passes the answer to a GetAlarmsCallback as a
 * list. The request sends the user id, the session token and the device id; the alarmId argument
 * is not part of it. A non-null result becomes a list that holds the AlarmData or, for any other
 * type, is empty. A null result or a load error goes to onDataNotAvailable. Each other method
 * throws UnsupportedOperationException.
 */
package com.zalledor.ticket.wien.source.remote.alarm;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.source.AlarmDataSource;
import com.zalledor.ticket.wien.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Only method of interest is getNrOfEventsForAlarm, therefore rest is not implemented
 */
public class AlarmEventNrRemoteDataSource implements AlarmDataSource {
    private static final String TAG = "AlarmEventNrRemoteDS";

    public AlarmEventNrRemoteDataSource() {}

    @Override
    public void getAlarms(Long userId, String sessionToken, int page, GetAlarmsCallback callback) {
        throw new UnsupportedOperationException("AlarmRemoteDataSource getNrOfEventsForAlarm: alarm not editable");
    }
    @Override
    public void getNewAlarms(Long userId, String sessionToken, int page, Integer location, Double lat, Double lon, GetAlarmsCallback callback) {
        throw new UnsupportedOperationException("AlarmRemoteDataSource getNewAlarms: alarm not editable");
    }

    @Override
    public void getNrOfEventsForAlarm(Long userId, String sessionToken, int alarmId, final GetAlarmsCallback getAlarmsCallback) {
        // Uses the single-object listener, so at most one model comes back, never a page.
        EventAlarm.get().api().getNumberOfNewEvents(userId, sessionToken, DeviceUtil.getDeviceId(EventAlarm.get()), new OnLoadDetailListener() {
            @Override
            public void onDetailLoaded(ApiModel result) {
                Log.v(TAG, "[getAlarms] REMOTE");
                if(result == null) {
                    // Only a null result counts as missing data here; unlike the other sources, a
                    // wrong type is not treated as an error.
                    getAlarmsCallback.onDataNotAvailable(0, "data is null");
                } else {
                    // For example, an AlarmData result gives a list of size 1, and any other
                    // ApiModel gives size 0, which is still passed to onAlarmsLoaded. Callers must
                    // read an empty list as "no usable count", not as an error.
                    List<AlarmData> alarms = new ArrayList<>();
                    if(result instanceof AlarmData) {
                        alarms.add((AlarmData) result);
                    }
                    getAlarmsCallback.onAlarmsLoaded(alarms);
                }
            }

            @Override
            public void onDetailLoadError(int errorCode, String errorMsg, Throwable exception) {
                Log.v(TAG, "[getAlarms.onLoadError] REMOTE, errorcode: " + errorCode + ", message: " + errorMsg);
                // A server failure passes the API's code and message through unchanged.
                getAlarmsCallback.onDataNotAvailable(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void editAlarm(Long userId, String sessionToken, String alarmName, String alarmId, GetSingleAlarmCallback callback) {
        throw new UnsupportedOperationException("AlarmRemoteDataSource editAlarm: alarm not editable");
    }

    @Override
    public void saveAlarm(AlarmData alarm) {
        // Writes and deletes throw, so this source can only read.
        throw new UnsupportedOperationException("REMOTE: alarm cannot be saved");
    }

    @Override
    public void deleteAlarms() {
        throw new UnsupportedOperationException("REMOTE: alarms cannot be deleted");
    }
}
