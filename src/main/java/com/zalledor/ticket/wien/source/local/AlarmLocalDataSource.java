/*
 * Keeps alarms in an in-memory map keyed by item id, answers only list reads, and rejects the
 * network-only operations with UnsupportedOperationException. Entries live until deleteAlarms
 * clears them or the object is discarded.
 */
package com.zalledor.ticket.wien.source.local;

import android.util.Log;

import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.source.AlarmDataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Concrete implementation of a data source kept in memory.
 */
public class AlarmLocalDataSource implements AlarmDataSource {
    private static final String TAG = "AlarmLocalDataSource";

    /**
     * AlarmCache to use as an in-memory cache
     */
    private final LinkedHashMap<String, AlarmData> localAlarmCacheWithoutDatabase;

    public AlarmLocalDataSource() {
        localAlarmCacheWithoutDatabase = new LinkedHashMap<>();
    }

    @Override
    public void getAlarms(Long userid, String token, int skip, GetAlarmsCallback getAlarmsCallback) {
        Log.v(TAG, "[getAlarms] from local");

        // The list is a new copy of the map's values in insertion order, so adding or removing
        // entries in it leaves the cache untouched; userid, token and skip are ignored.
        List<AlarmData> localAlarmList = new ArrayList<AlarmData>(localAlarmCacheWithoutDatabase.values());
        if (! localAlarmList.isEmpty())
            getAlarmsCallback.onAlarmsLoaded(localAlarmList);
        else
            getAlarmsCallback.onDataNotAvailable(0, "no alarms cached locally");
    }

    @Override
    public void getNewAlarms(Long userid, String token, int skip, Integer location, Double latitude, Double longitude, GetAlarmsCallback getAlarmsCallback) {
        throw new UnsupportedOperationException("AlarmLocalDataSource getNewAlarms: not available");
    }

    @Override
    public void getNrOfEventsForAlarm(Long userid, String token, int skip, GetAlarmsCallback getAlarmsCallback) {
        throw new UnsupportedOperationException("AlarmLocalDataSource getNrOfEventsForAlarm: not available");
    }

    @Override
    public void editAlarm(Long userid, String token, String alarmName, String alarmId, GetSingleAlarmCallback getSingleAlarmCallback) {
        throw new UnsupportedOperationException("LOCAL: alarms cannot be edited");
    }

    @Override
    public void saveAlarm(AlarmData alarmData) {
        // A second alarm with the same itemId replaces the first but keeps the first one's
        // position, because LinkedHashMap orders entries by first insertion.
        localAlarmCacheWithoutDatabase.put(alarmData.itemId, alarmData);
    }

    @Override
    public void deleteAlarms() {
        Log.v(TAG, "[deleteAlarms]");
        // After clearing, getAlarms reports onDataNotAvailable with code 0.
        localAlarmCacheWithoutDatabase.clear();
    }
}
