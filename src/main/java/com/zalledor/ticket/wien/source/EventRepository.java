package com.zalledor.ticket.wien.source;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete implementation to load event from the data sources into a cache.
 * <p>
 * The remote data source is used while online; while offline the locally persisted data is used,
 * falling back to the remote data source if no local data is available.
 */
public class EventRepository implements EventDataSource
{
    private static final String TAG = "EventRepository";
    private static EventRepository INSTANCE = null;

    private final EventDataSource eventRemoteDataSource;

    private final EventDataSource eventLocalDataSource;

    /**
     * Events keyed by itemId in insertion order; the map is null until the first write.
     */
    Map<String, EventData> cachedEvents;

    // Prevent direct instantiation.
    private EventRepository(EventDataSource eventRemoteDataSource,
                              EventDataSource eventLocalDataSource)
    {
        this.eventRemoteDataSource = eventRemoteDataSource;
        this.eventLocalDataSource = eventLocalDataSource;
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param eventRemoteDataSource the backend data source
     * @param eventLocalDataSource  the device storage data source
     * @return the {@link EventRepository} instance
     */
    public static EventDataSource getInstance(EventDataSource eventRemoteDataSource,
                                               EventDataSource eventLocalDataSource) {
        // The singleton is not synchronized; later arguments are ignored until destroyInstance
        // runs.
        if (INSTANCE == null) {
            INSTANCE = new EventRepository(eventRemoteDataSource, eventLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(EventDataSource, EventDataSource)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * Gets events from the remote data source when online. When offline the local data source is
     * queried first and the remote data source is used if it has no data.
     * <p>
     * Note: {@link GetEventsCallback#onDataNotAvailable(int, String)} is fired
     * if the remote data source fails to get the data.
     */
    @Override
    public void getEvents(final Long userid, final String token, final String alarmid, final int page, final String text, final String title, final Double lat, final Double lon, final FilterData filter, final int location, final GetEventsCallback getEventsCallback) {
        Log.v(TAG, "[getEvents] isOffline: " + EventAlarm.get().connectivity().isOffline());
        if (!EventAlarm.get().connectivity().isOffline()) {
            Log.v(TAG, "[getEvents] online, load from remote");
            getEventsFromRemoteDataSource(userid, token, alarmid, page, text, title, lat, lon, filter, location, getEventsCallback);
        } else {
            // Query the local storage if available. If not, query the network.
            Log.v(TAG, "[getEvents] offline, load from local");
            eventLocalDataSource.getEvents(userid, token, alarmid, page, text, title, lat, lon, filter, location, new EventDataSource.GetEventsCallback() {
                @Override
                public void onEventsLoaded(List<EventData> events) {
                    Log.v(TAG, "[onEventsLoaded] local, size: " + events.size());
                    // A page of 0 or below replaces the cache; later pages merge into it by
                    // itemId.
                    refreshCache(events, (page <= 0));
                    // Offline, the caller receives every cached event so far, not just this page;
                    // for example, pages 0 and 1 with 20 events each return 40.
                    getEventsCallback.onEventsLoaded(new ArrayList<>(cachedEvents.values()));
                }

                @Override
                public void onDataNotAvailable(int errorCode, String message) {
                    Log.v(TAG, "[getEvents.onDataNotAvailable] local, try from remote");
                    getEventsFromRemoteDataSource(userid, token, alarmid, page, text, title, lat, lon, filter, location, getEventsCallback);
                }
            });
        }
    }

    @Override
    public void saveEvent(EventData event) {
        eventLocalDataSource.saveEvent(event);

        if (cachedEvents == null) {
            cachedEvents = new LinkedHashMap<>();
        }
        cachedEvents.put(event.itemId, event);
    }

    @Override
    public void deleteEvents() {
        eventLocalDataSource.deleteEvents();

        if (cachedEvents == null) {
            cachedEvents = new LinkedHashMap<>();
        }
        cachedEvents.clear();
    }

    private void getEventsFromRemoteDataSource(Long userid, String token, String alarmid, final int page, String text, final String title, Double lat, Double lon, FilterData filter, int location, final GetEventsCallback getEventsCallback) {
        eventRemoteDataSource.getEvents(userid, token, alarmid, page, text, title, lat, lon, filter, location, new GetEventsCallback() {
            @Override
            public void onEventsLoaded(List<EventData> events) {
                Log.v(TAG, "[onEventsLoaded] remote, size: " + events.size());
                // The online path appends pages to the cache the same way, but hands the caller
                // only the fetched page.
                refreshCache(events, page <= 0);
                refreshLocalDataSource(events, page <= 0);
                getEventsCallback.onEventsLoaded(events);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                Log.v(TAG, "[onDataNotAvailable] remote");
                getEventsCallback.onDataNotAvailable(errorCode, message);
            }
        });
    }

    private void refreshCache(List<EventData> events, boolean replace) {
        if (cachedEvents == null) {
            cachedEvents = new LinkedHashMap<>();
        }
        if (replace) {
            cachedEvents.clear();
        }
        for (EventData event : events) {
            cachedEvents.put(event.itemId, event);
        }
    }

    private void refreshLocalDataSource(List<EventData> events, boolean replace) {
        // Local events are wiped only for a first page, so later pages add to the stored set.
        if (replace) {
            eventLocalDataSource.deleteEvents();
        }
        Log.v(TAG, "[refreshLocalDataSource]");
        for (EventData event : events) {
            eventLocalDataSource.saveEvent(event);
        }
    }

    private void refreshLocalDataSource(EventData event) {
        eventLocalDataSource.saveEvent(event);
    }
}
