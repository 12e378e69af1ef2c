/*
 * Declares the alarm operations and their callbacks; results arrive asynchronously through a
 * callback instead of a return value, and AlarmRepository implements it over a remote and a local
 * source.
 */
package com.zalledor.ticket.wien.source;

import com.zalledor.ticket.wien.network.model.AlarmData;

import java.util.List;

public interface AlarmDataSource
{
    /**
     * AlarmRepository treats page <= 0 as a first page that replaces its cached and stored alarms;
     * higher pages are added on top.
     */
    public void getAlarms(Long userid, String token, int page, AlarmDataSource.GetAlarmsCallback callback);

    public void getNewAlarms(Long userid, String token, int page, Integer location, Double lat, Double lon,  AlarmDataSource.GetAlarmsCallback callback);

    public void getNrOfEventsForAlarm(Long userid, String token, int page, AlarmDataSource.GetAlarmsCallback callback);

    /**
     * AlarmRepository refuses this offline with onDataNotAvailable(0, ...).
     */
    public void editAlarm(Long userid, String token, String alarmName, String alarmId, AlarmDataSource.GetSingleAlarmCallback callback);

    void saveAlarm(AlarmData alarm);

    void deleteAlarms();

    public abstract interface GetAlarmsCallback
    {
        void onAlarmsLoaded(List<AlarmData> alarms);

        /**
         * Error code 0 is used by AlarmRepository for the offline case.
         */
        void onDataNotAvailable(int paramInt, String paramString);
    }

    public abstract interface GetSingleAlarmCallback
    {
        void onAlarmLoaded(AlarmData alarm);

        void onDataNotAvailable(int paramInt, String paramString);
    }
}
