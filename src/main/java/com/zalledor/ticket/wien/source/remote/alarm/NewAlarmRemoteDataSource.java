/*
 * Loads one page of new alarms from the server for a location and coordinates, and passes them on
 * as AlarmData. The request sends the user id, the session token, the device id, the page, the
 * fixed size Api.DEFAULT_PAGE_SIZE and the location values. A non-null list is filtered down to
 * its AlarmData items and always delivered through onAlarmsLoaded, even when it is empty. A null
 * list or a load error goes to onDataNotAvailable. Each other method throws
 * UnsupportedOperationException, so this class is useful only as a source of new alarms.
 */
package com.zalledor.ticket.wien.source.remote.alarm;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.Api;
import com.zalledor.ticket.wien.network.interfaces.OnLoadListListener;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.source.AlarmDataSource;
import com.zalledor.ticket.wien.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Only method of interest is getNewAlarms, therefore rest is not implemented
 */
public class NewAlarmRemoteDataSource implements AlarmDataSource {
    private static final String TAG = "NewAlarmRemoteDS";

    public NewAlarmRemoteDataSource() {}

    @Override
    public void getAlarms(Long userId, String sessionToken, int page, GetAlarmsCallback callback) {
        // Throws so that a caller holding the wrong AlarmDataSource fails at once instead of
        // quietly getting no alarms.
        throw new UnsupportedOperationException("NewAlarmRemoteDataSource getAlarms: not available");
    }

    /**
     * Fetches one page of new alarms, 30 per page. location, lat and lon are forwarded as given,
     * nulls included, with no check here.
     */
    @Override
    public void getNewAlarms(Long userId, String sessionToken, int page, Integer location, Double lat, Double lon, final GetAlarmsCallback getAlarmsCallback) {
        // The page size is the shared API constant, not a parameter, so changing it changes paging
        // for every alarm list that uses it.
        EventAlarm.get().api().getNewAlarms(userId, sessionToken, DeviceUtil.getDeviceId(EventAlarm.get()), page, Api.DEFAULT_PAGE_SIZE, location, lat, lon, new OnLoadListListener() {
            @Override
            public void onListLoaded(List<ApiModel> result) {
                Log.v(TAG, "[getNewAlarms] REMOTE");
                if(result == null) {
                    // A null list uses code 0, which no API failure path here produces on its own,
                    // so the message is the only detail.
                    getAlarmsCallback.onDataNotAvailable(0, "data is null");
                } else {
                    List<AlarmData> alarms = new ArrayList<>();
                    // Models of other types are dropped. For example, a page of four models with
                    // one non-alarm yields three alarms, so the count delivered can be smaller
                    // than the page size even when more pages follow.
                    for (ApiModel item : result) {
                        if(item instanceof AlarmData) {
                            alarms.add((AlarmData) item);
                        }
                    }
                    // An empty list is a success, which means no new alarms, and it is not routed
                    // to onDataNotAvailable.
                    getAlarmsCallback.onAlarmsLoaded(alarms);
                }
            }

            @Override
            public void onListLoadError(int errorCode, String errorMsg, Throwable exception) {
                Log.v(TAG, "[getNewAlarms.onLoadError] REMOTE, errorcode: " + errorCode + ", message: " + errorMsg);
                // The API's code and message are passed on unchanged; the exception is dropped.
                getAlarmsCallback.onDataNotAvailable(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void getNrOfEventsForAlarm(Long userId, String sessionToken, int alarmId, GetAlarmsCallback callback) {
        throw new UnsupportedOperationException("NewAlarmRemoteDataSource getNrOfEventsForAlarm: not available");
    }

    @Override
    public void editAlarm(Long userId, String sessionToken, String alarmName, String alarmId, GetSingleAlarmCallback callback) {
        // Editing, saving and deleting are not handled by this source and throw.
        throw new UnsupportedOperationException("NewAlarmRemoteDataSource editAlarm: alarm not editable");
    }

    @Override
    public void saveAlarm(AlarmData alarm) {
        throw new UnsupportedOperationException("REMOTE: alarm cannot be saved");
    }

    @Override
    public void deleteAlarms() {
        throw new UnsupportedOperationException("REMOTE: alarms cannot be deleted");
    }
}
