/*
 * Fetches a new-event count from the alarm data source and returns it as a single integer. It
 * calls getNrOfEventsForAlarm with a fixed third argument of 0, reads numNewEvents from the reply,
 * and delivers it through onSuccess. Any failure goes to onError with the count left at 0.
 */
package com.zalledor.ticket.wien.alarms.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.source.AlarmDataSource;
import com.melvitra.support.domain.UseCase;

import java.util.List;

public class GetNumberOfEvents extends UseCase<GetNumberOfEvents.RequestValues, GetNumberOfEvents.ResponseValues> {

    private final static String TAG = "GetNumberOfEvents";

    private final AlarmDataSource alarmRepository;

    public GetNumberOfEvents(
            AlarmDataSource alarmRepository) {

        this.alarmRepository = alarmRepository;
    }

    @Override
    protected void executeUseCase(final GetNumberOfEvents.RequestValues requestValues) {
        Log.v(TAG, "[executeUseCase]");

        // result
        final GetNumberOfEvents.ResponseValues responseValues = new GetNumberOfEvents.ResponseValues();

        // The third argument is fixed at 0, since the request carries no field for it.
        alarmRepository.getNrOfEventsForAlarm(requestValues.userid, requestValues.token, 0,
                new AlarmDataSource.GetAlarmsCallback() {
                    @Override
                    public void onAlarmsLoaded(List<AlarmData> alarms) {
                        Log.v(TAG, "[getAlarms.onAlarmsLoaded]");

                        int nr = 0;
                        // An empty reply counts as zero. For example, no entries gives nr 0, while
                        // a first entry with numNewEvents 4 gives 4; later entries are ignored.
                        if (!alarms.isEmpty()) {
                            // the count is carried by the first entry
                            nr = alarms.get(0).numNewEvents;
                        }
                        responseValues.numberOfEvents = nr;
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onDataNotAvailable(int networkRequestStatus, String message) {
                        // The status and message are not inspected, so callers cannot tell a
                        // session error from other failures. numberOfEvents is still 0 here.
                        getUseCaseCallback().onError(responseValues);
                    }
                });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        public Long userid;

        public String token;

    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        public int numberOfEvents = 0;

    }
}
