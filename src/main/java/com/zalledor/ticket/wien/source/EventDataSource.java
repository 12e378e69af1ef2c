/*
 * Declares event loading and local storage, with results delivered asynchronously through
 * GetEventsCallback.
 */
package com.zalledor.ticket.wien.source;

import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;

import java.util.List;

public interface EventDataSource
{
    /**
     * EventRepository treats page <= 0 as replacing its cached events; other pages are added to
     * them.
     */
    void getEvents(Long userid, String token, String alarmid, int page, String text, String title, Double lat, Double lon, FilterData filter, int location, GetEventsCallback callback);

    void saveEvent(EventData event);

    void deleteEvents();

    public abstract interface GetEventsCallback
    {
        void onEventsLoaded(List<EventData> events);

        void onDataNotAvailable(int paramInt, String paramString);
    }
}
