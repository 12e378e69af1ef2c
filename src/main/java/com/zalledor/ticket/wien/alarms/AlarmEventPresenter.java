/*
 * Loads the events of one alarm, a page at a time, and routes event clicks back to the attached
 * view. loadEvents builds GetAlarmEvents request values from the stored user id, token, paging
 * index, alarm id and location, and runs the use case through the UseCaseHandler. The callbacks
 * switch off the loading indicator and then show either the list or an error. One instance is
 * shared through get, and the view set by takeView is the only state, checked before every view
 * call, since dropView can null it while a request is still running.
 */
package com.zalledor.ticket.wien.alarms;

import android.util.Log;
import android.view.View;

import androidx.core.util.Pair;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.alarms.domain.usecase.GetAlarmEvents;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

public class AlarmEventPresenter implements AlarmEventContract.Presenter {

    private static final String TAG = "AlarmEventPresenter";

    private final UseCaseHandler useCaseHandler;

    private AlarmEventContract.View view;

    /**
     * Shared by every caller of get, so a newer fragment's takeView replaces an older one's view.
     */
    private static AlarmEventPresenter instance;


    private AlarmEventPresenter(UseCaseHandler handler) {
        this.useCaseHandler = handler;
    }

    /**
     * Only the handler from the first call is kept; later handlers are ignored.
     */
    public static AlarmEventPresenter get(UseCaseHandler handler) {
        if (instance == null) {
            instance = new AlarmEventPresenter(handler);
        }

        return instance;
    }

    @Override
    public void loadEvents(String alarmId, int pagingIndex, boolean reset, int location) {

        Log.v("AlarmEventPresenter", "[loadAlarmEvents]");

        if (view == null) {
            return;
        }

        // Pages after the first are skipped while offline, but a page-0 request is still sent
        // offline.
        if (pagingIndex > 0 && EventAlarm.get().connectivity().isOffline()) {
            view.showLoadingView(false);
            return;
        }


        view.showLoadingView(true);

        final GetAlarmEvents.RequestValues rv = new GetAlarmEvents.RequestValues();
        rv.userid = UserSettings.getUserId(EventAlarm.get());
        rv.token = UserSettings.getAuthToken(EventAlarm.get());
        rv.pagingindex = pagingIndex;
        rv.alarmId = alarmId;
        rv.location = location;

        UseCase<GetAlarmEvents.RequestValues, GetAlarmEvents.ResponseValues> useCase = new GetAlarmEvents(EventAlarm.get().alarmEventDataSource());
        useCaseHandler.execute(useCase, rv, new UseCase.UseCaseCallback<GetAlarmEvents.ResponseValues>() {

            @Override
            public void onSuccess(GetAlarmEvents.ResponseValues responseValues) {

                Log.v(TAG, "[getAlarmEvents.onSuccess] size: " + responseValues.events.size()) ;

                // The view may have been dropped while the request ran; without this check the
                // callback would touch a null view.
                if (view == null) {
                    return;
                }

                view.showLoadingView(false);

                // reset is captured from the call, so the view knows whether to replace or append
                // this page.
                view.showEventList(responseValues.events, reset);
            }

            @Override
            public void onError(GetAlarmEvents.ResponseValues responseValues) {
                Log.v(TAG, "[getAlarmEvents.onError]");
                if (view == null) {
                    return;
                }

                view.showLoadingView(false);
                view.showLoadingError();
            }
        });

    }



    @Override
    public void onEventClicked(EventData item, Pair<android.view.View, String> imagePair, Pair<android.view.View, String> infoPair) {
        if (view == null) {
            return;
        }

        view.showEventDetail(item, imagePair, infoPair);
    }

    @Override
    public void takeView(AlarmEventContract.View view) {
        this.view = view;
    }

    @Override
    public void dropView() {
        this.view = null;
    }
}
