package com.zalledor.ticket.wien.source.local;

import android.util.Log;

import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.source.EventDataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Concrete implementation of a data source kept in memory.
 */
public class EventLocalDataSource implements EventDataSource {
    private static final String TAG = "EventLocalDataSource";

    /**
     * EventCache to use as an in-memory cache
     */
    private final LinkedHashMap<String, EventData> localEventsCacheWithoutDatabase;

    public EventLocalDataSource() {
        localEventsCacheWithoutDatabase = new LinkedHashMap<>();
    }

    @Override
    public void getEvents(Long userid, String token,
                          String alarmid, int page, String text, String title,
                          Double lat, Double lon, FilterData filterData, int location,
                          GetEventsCallback getEventsCallback) {
        Log.v(TAG, "[getEvents] from local");

        // Query parameters such as alarmid, page, location and filter are ignored; every cached
        // event is returned in insertion order, and an empty cache is reported with code 0.
        List<EventData> localEventList = new ArrayList<EventData>(localEventsCacheWithoutDatabase.values());
        if (! localEventList.isEmpty())
            getEventsCallback.onEventsLoaded(localEventList);
        else
            getEventsCallback.onDataNotAvailable(0, "no events cached locally");
    }

    @Override
    public void saveEvent(EventData eventData) {
        localEventsCacheWithoutDatabase.put(eventData.itemId, eventData);
    }

    @Override
    public void deleteEvents() {
        Log.v(TAG, "[deleteEvents]");
        localEventsCacheWithoutDatabase.clear();
    }
}
