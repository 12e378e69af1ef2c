package com.zalledor.ticket.wien.source;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.model.AlarmData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete implementation to load alarms from the data sources into a cache.
 * <p>
 * The remote data source is used while online; while offline the locally persisted data is used,
 * falling back to the remote data source if no local data is available.
 */
public class AlarmRepository implements AlarmDataSource
{
    private static final String TAG = "AlarmRepository";
    private static AlarmRepository INSTANCE = null;

    private final AlarmDataSource alarmRemoteDataSource;

    private final AlarmDataSource alarmLocalDataSource;

    /**
     * Alarms keyed by itemId in insertion order; the map is null until the first write and created
     * lazily.
     */
    Map<String, AlarmData> cachedAlarms;

    // Prevent direct instantiation.
    private AlarmRepository(AlarmDataSource alarmRemoteDataSource,
                                 AlarmDataSource alarmLocalDataSource)
    {
        this.alarmRemoteDataSource = alarmRemoteDataSource;
        this.alarmLocalDataSource = alarmLocalDataSource;
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param alarmRemoteDataSource the backend data source
     * @param alarmLocalDataSource  the device storage data source
     * @return the {@link AlarmRepository} instance
     */
    public static AlarmDataSource getInstance(AlarmDataSource alarmRemoteDataSource,
                                               AlarmDataSource alarmLocalDataSource) {
        // The singleton is not synchronized, and sources passed on later calls are ignored until
        // destroyInstance runs.
        if (INSTANCE == null) {
            INSTANCE = new AlarmRepository(alarmRemoteDataSource, alarmLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(AlarmDataSource, AlarmDataSource)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * Gets alarms from the remote data source when online. When offline the local data source is
     * queried first and the remote data source is used if it has no data.
     * <p>
     * Note: {@link AlarmDataSource.GetAlarmsCallback#onDataNotAvailable(int, String)} is fired
     * if the remote data source fails to get the data.
     */
    @Override
    public void getAlarms(final Long userid, final String token, final int page, final AlarmDataSource.GetAlarmsCallback getAlarmsCallback) {
        Log.v(TAG, "[getAlarms] isOffline: " + EventAlarm.get().connectivity().isOffline());
        if (!EventAlarm.get().connectivity().isOffline()) {
            Log.v(TAG, "[getAlarms] online, load from remote");
            getAlarmsFromRemoteDataSource(userid, token, page, getAlarmsCallback);
        } else {
            // Query the local storage if available. If not, query the network.
            Log.v(TAG, "[getAlarms] offline, load from local");
            alarmLocalDataSource.getAlarms(userid, token, page, new AlarmDataSource.GetAlarmsCallback() {
                @Override
                public void onAlarmsLoaded(List<AlarmData> alarms) {
                    Log.v(TAG, "[onAlarmsLoaded] local, size: " + alarms.size());
                    // A page of 0 or below replaces the cache, while later pages are merged into
                    // it by itemId.
                    refreshCache(alarms, (page <= 0));
                    // Offline results hand the caller the local page itself, not the merged cache.
                    getAlarmsCallback.onAlarmsLoaded(alarms);
                }

                @Override
                public void onDataNotAvailable(int errorCode, String message) {
                    Log.v(TAG, "[getAlarms.onDataNotAvailable] local, try from remote");
                    getAlarmsFromRemoteDataSource(userid, token, page, getAlarmsCallback);
                }
            });
        }
    }

    @Override
    public void getNewAlarms(Long userid, String token, int page, Integer location, Double lat, Double lon, GetAlarmsCallback callback) {
        // Always goes to the remote source, with no cache or offline check.
        alarmRemoteDataSource.getNewAlarms(userid, token, page, location, lat, lon, callback);
    }

    @Override
    public void getNrOfEventsForAlarm(Long userid, String token, int page, AlarmDataSource.GetAlarmsCallback getAlarmsCallback) {
        // Always goes to the remote source, with no cache or offline check.
        alarmRemoteDataSource.getNrOfEventsForAlarm(userid, token, page, getAlarmsCallback);
    }

    @Override
    public void editAlarm(Long userid, String token, String alarmName, String alarmId, GetSingleAlarmCallback callback) {
        Log.v(TAG, "[editAlarm] isOffline: " + EventAlarm.get().connectivity().isOffline());
        if (!EventAlarm.get().connectivity().isOffline()) {
            Log.v(TAG, "[editAlarm] online, load from remote");
            editAlarmFromRemote(userid, token, alarmName, alarmId, callback);
        } else {
            Log.v(TAG, "[editAlarm] offline, return with error");
            // Edits need the backend, so offline requests fail at once with code 0.
            callback.onDataNotAvailable(0, "offline, edit alarm not possible");
        }
    }

    @Override
    public void saveAlarm(AlarmData alarm) {
        // The local store is written first and the cache updated after; a later alarm with the
        // same itemId replaces the earlier one.
        alarmLocalDataSource.saveAlarm(alarm);

        if (cachedAlarms == null) {
            cachedAlarms = new LinkedHashMap<>();
        }
        cachedAlarms.put(alarm.itemId, alarm);
    }

    @Override
    public void deleteAlarms() {
        alarmLocalDataSource.deleteAlarms();

        // The map is created only so that clear has something to act on; the result is an empty
        // cache either way.
        if (cachedAlarms == null) {
            cachedAlarms = new LinkedHashMap<>();
        }
        cachedAlarms.clear();
    }

    private void getAlarmsFromRemoteDataSource(Long userid, String token, final int page, final GetAlarmsCallback getAlarmsCallback) {
        alarmRemoteDataSource.getAlarms(userid, token, page, new AlarmDataSource.GetAlarmsCallback() {
            @Override
            public void onAlarmsLoaded(List<AlarmData> alarms) {
                Log.v(TAG, "[onAlarmsLoaded] remote, size: " + alarms.size());
                // A first page (page <= 0) replaces both the cache and the local store; later
                // pages are appended to them.
                refreshCache(alarms, page <= 0);
                refreshLocalDataSource(alarms, page <= 0);
                getAlarmsCallback.onAlarmsLoaded(alarms);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                Log.v(TAG, "[onDataNotAvailable] remote");
                getAlarmsCallback.onDataNotAvailable(errorCode, message);
            }
        });
    }

    /**
     * Duplicate itemIds within one list keep the last entry but stay at the first entry's
     * position.
     */
    private void refreshCache(List<AlarmData> alarms, boolean replace) {
        if (cachedAlarms == null) {
            cachedAlarms = new LinkedHashMap<>();
        }
        if (replace) {
            cachedAlarms.clear();
        }
        for (AlarmData alarm : alarms) {
            cachedAlarms.put(alarm.itemId, alarm);
        }
    }

    private void refreshLocalDataSource(List<AlarmData> alarms, boolean replace) {
        // Wipes stored alarms only for a first page, so paging through results builds up the local
        // copy.
        if (replace) {
            alarmLocalDataSource.deleteAlarms();
        }
        Log.v(TAG, "[refreshLocalDataSource]");
        for (AlarmData alarm : alarms) {
            alarmLocalDataSource.saveAlarm(alarm);
        }
    }

    /**
     * Edit results skip both the cache and the local store; only the caller receives the alarm.
     */
    private void editAlarmFromRemote(Long userid, String token, String alarmName, String alarmId, final GetSingleAlarmCallback getSingleAlarmCallback) {
        alarmRemoteDataSource.editAlarm(userid, token, alarmName, alarmId, new AlarmDataSource.GetSingleAlarmCallback() {
            @Override
            public void onAlarmLoaded(AlarmData alarm) {
                Log.v(TAG, "[editAlarm.onAlarmLoaded]");
                getSingleAlarmCallback.onAlarmLoaded(alarm);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                Log.v(TAG, "[editAlarm.onDataNotAvailable] errorcode: " + errorCode + ", message: " + message);
                getSingleAlarmCallback.onDataNotAvailable(errorCode, message);
            }
        });
    }
}
