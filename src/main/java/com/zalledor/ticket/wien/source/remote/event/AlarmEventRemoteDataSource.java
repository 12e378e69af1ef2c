/*
 * Fetches the events tied to one alarm, page by page, by calling getEventsForAlarmId on the API
 * from EventAlarm.get().api(). The user id, token, alarm id, page and location go to the server
 * together with the device id. The listener it passes turns the reply into the EventDataSource
 * callback, which is where results and errors arrive after the method has returned. No state is
 * kept between calls, and writing or clearing events is rejected.
 */
package com.zalledor.ticket.wien.source.remote.event;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.Api;
import com.zalledor.ticket.wien.network.interfaces.OnLoadListListener;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.source.EventDataSource;
import com.zalledor.ticket.wien.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmEventRemoteDataSource implements EventDataSource {

    /**
     * Log tag for the verbose lines in the listener below.
     */
    public static final String TAG = "AlarmEventRemoteDS";

    /**
     * Nothing to set up; the API and the device id are looked up on each request.
     */
    public AlarmEventRemoteDataSource() {}

    @Override
    public void getEvents(final Long userId,
                          final String token,
                          final String alarmId,
                          final int page,
                          final String text,
                          final String title,
                          Double lat,
                          Double lon,
                          FilterData filter,
                          int location,
                          final GetEventsCallback getEventsCallback) {
        // The page size is fixed at 30 and the perPage of the caller has no effect. text,
        // title, lat, lon and filter are ignored. The device id is read from the EventAlarm
        // application on every call.
        EventAlarm.get().api().getEventsForAlarmId(userId,
                                                   token,
                                                   alarmId,
                                                   DeviceUtil.getDeviceId(EventAlarm.get()),
                                                   page,
                                                   Api.DEFAULT_PAGE_SIZE,
                                                   location,
                                                   new OnLoadListListener() {
                                                       // Converts the untyped reply into the event list the
                                                       // callback takes.
                                                       @Override
                                                       public void onListLoaded(List<ApiModel> data) {
                                                           Log.v(TAG, "[getAlarmEvents.onListLoaded] REMOTE");
                                                           // A null list ends the request with code 0 and the
                                                           // message "data is null"; the return keeps
                                                           // onEventsLoaded from also running.
                                                           if (data == null) {
                                                               getEventsCallback.onDataNotAvailable(0 , "data is null");
                                                               return;
                                                           }
                                                           // Only EventData items are kept, in the order
                                                           // received. With [event, other, event] two events
                                                           // are delivered, and an empty response yields an
                                                           // empty list.
                                                           List<EventData> result = new ArrayList<>();
                                                           for (ApiModel model : data) {
                                                               if (model instanceof EventData) {
                                                                   result.add((EventData) model);
                                                               }
                                                           }
                                                           getEventsCallback.onEventsLoaded(result);
                                                       }
                                                       // The Throwable is dropped; the caller sees only the
                                                       // code and the title.
                                                       @Override
                                                       public void onListLoadError(int errorCode,
                                                                                   String title,
                                                                                   Throwable error) {
                                                           Log.v(TAG, "[getAlarmEvents.onLoadError] REMOTE, errorcode: " + errorCode);
                                                           getEventsCallback.onDataNotAvailable(errorCode, title);
                                                       }
                                                   });
    }

    /**
     * Always throws: events from this source are not stored.
     */
    @Override
    public void saveEvent(EventData event) {
        throw new UnsupportedOperationException("REMOTE: event cannot be saved");
    }

    /**
     * Always throws UnsupportedOperationException, so clearing events must be done through another
     * EventDataSource.
     */
    @Override
    public void deleteEvents() {
        throw new UnsupportedOperationException("REMOTE: event cannot be saved");
    }
}
