/*
 * Loads one page of the user's alarms from the server and passes them on as AlarmData. The request
 * sends the user id, the session token, the device id, the page asked for and the fixed page size
 * Api.DEFAULT_PAGE_SIZE. A non-null list is filtered down to its AlarmData items and delivered
 * through onAlarmsLoaded, even if it ends up empty. A null list or a load error goes to
 * onDataNotAvailable. Each other method throws UnsupportedOperationException.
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
 * Only method of interest is getAlarms, therefore rest is not implemented
 */
public class AlarmRemoteDataSource implements AlarmDataSource {
    private static final String TAG = "AlarmRemoteDataSource";

    public AlarmRemoteDataSource() {}

    @Override
    public void getAlarms(Long userId, String sessionToken, int page, final GetAlarmsCallback getAlarmsCallback) {
        // page is passed through unchanged and the page size is fixed, so the caller is
        // responsible for moving from one page to the next.
        EventAlarm.get().api().getAlarms(userId, sessionToken, DeviceUtil.getDeviceId(EventAlarm.get()), page, Api.DEFAULT_PAGE_SIZE, new OnLoadListListener() {
            @Override
            public void onListLoaded(List<ApiModel> result) {
                Log.v(TAG, "[getAlarms] REMOTE");
                if(result == null) {
                    // Only a null list is an error; an empty list goes to the success path below.
                    getAlarmsCallback.onDataNotAvailable(0, "data is null");
                } else {
                    List<AlarmData> alarms = new ArrayList<>();
                    // Items that are not AlarmData are skipped without notice. For example, a page
                    // of three models with one of another type yields two alarms. A caller that
                    // compares the count to the page size to find the last page can therefore stop
                    // too early.
                    for (ApiModel item : result) {
                        if(item instanceof AlarmData) {
                            alarms.add((AlarmData) item);
                        }
                    }
                    // Called even when the list is empty, which tells callers that there are no
                    // alarms rather than that the load failed.
                    getAlarmsCallback.onAlarmsLoaded(alarms);
                }
            }

            @Override
            public void onListLoadError(int errorCode, String errorMsg, Throwable exception) {
                Log.v(TAG, "[getAlarms.onLoadError] REMOTE, errorcode: " + errorCode + ", message: " + errorMsg);
                // The API's code and message are passed on unchanged; the exception is not
                // forwarded.
                getAlarmsCallback.onDataNotAvailable(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void getNewAlarms(Long userId, String sessionToken, int page, Integer location, Double lat, Double lon, GetAlarmsCallback callback) {
        // These throw so that the wrong source fails at once instead of returning nothing.
        throw new UnsupportedOperationException("AlarmRemoteDataSource getNewAlarms: not available");
    }

    @Override
    public void getNrOfEventsForAlarm(Long userId, String sessionToken, int alarmId, GetAlarmsCallback callback) {
        throw new UnsupportedOperationException("AlarmRemoteDataSource getNrOfEventsForAlarm: not available");
    }

    @Override
    public void editAlarm(Long userId, String sessionToken, String alarmName, String alarmId, GetSingleAlarmCallback callback) {
        throw new UnsupportedOperationException("AlarmRemoteDataSource editAlarm: alarm not editable");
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
