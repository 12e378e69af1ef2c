/*
 * Runs the alarm screen's requests through a shared UseCaseHandler and turns each result into
 * calls on the attached view. Each request method reads the user id and auth token from
 * UserSettings, fills the matching use case's RequestValues and passes a callback that checks
 * again that a view is attached, since the view can be dropped while a request is in flight. A
 * view must be attached with takeView before any request starts; without one, each request method
 * and onAlarmClicked return without doing anything. Invalid credentials while loading the list,
 * adding or deleting send the view to login.
 */
package com.zalledor.ticket.wien.alarms;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.alarms.domain.usecase.AddAlarm;
import com.zalledor.ticket.wien.alarms.domain.usecase.DeleteAlarm;
import com.zalledor.ticket.wien.alarms.domain.usecase.GetNewAlarms;
import com.zalledor.ticket.wien.alarms.domain.usecase.GetNumberOfEvents;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

public class AlarmPresenter implements AlarmContract.Presenter {

    /**
     * Single process-wide instance, so the presenter serves one view at a time and a later
     * takeView replaces the earlier view.
     */
    private static AlarmPresenter instance;
    private static final String TAG = "AlarmPresenter";
    private AlarmContract.View view;
    private final UseCaseHandler useCaseHandler;

    private AlarmPresenter(UseCaseHandler usecaseHandler) {
        this.useCaseHandler = usecaseHandler;
    }

    /**
     * Creates the instance on the first call; later calls return that same instance and ignore the
     * handler they pass.
     */
    public static AlarmPresenter get(UseCaseHandler usecaseHandler) {
        if (instance == null) {
            instance = new AlarmPresenter(usecaseHandler);
        }
        return instance;
    }

    @Override
    public void loadNumberOfEvents() {
        Log.v(TAG, "[loadNumberOfEvents]");
        if(view == null){ return; }
        // Exceptions thrown while building the request or handing it to the handler are printed
        // and swallowed, so the view is told nothing and keeps its old count.
        try{
            GetNumberOfEvents.RequestValues requestValues = new GetNumberOfEvents.RequestValues();
            requestValues.userid = UserSettings.getUserId(EventAlarm.get());
            requestValues.token = UserSettings.getAuthToken(EventAlarm.get());
            useCaseHandler.execute(new GetNumberOfEvents(EventAlarm.get().alarmNrDataSource()), requestValues, new UseCase.UseCaseCallback<GetNumberOfEvents.ResponseValues>() {
                @Override
                public void onSuccess(GetNumberOfEvents.ResponseValues response) {
                    Log.v(TAG, "[loadNumberOfEvents.onSuccess] number: 0");
                    if(view == null){ return; }
                    view.showNumberOfEvents(response.numberOfEvents);
                }

                @Override
                public void onError(GetNumberOfEvents.ResponseValues response) {
                    Log.v(TAG, "[loadNumberOfEvents.onError]");
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadAlarms(final int pagingindex, final boolean reset, boolean isNearbySelected, Double latitude, Double longitude) {
        Log.v(TAG, "[loadAlarms] index: " + pagingindex);
        if(view == null) { return; }
        // The loading indicator is switched on before the request and off in both callbacks,
        // unless the view was dropped in the meantime.
        view.showLoadingView(true);

        GetNewAlarms.RequestValues requestValues = new GetNewAlarms.RequestValues();
        requestValues.userid = UserSettings.getUserId(EventAlarm.get());
        requestValues.token = UserSettings.getAuthToken(EventAlarm.get());
        requestValues.pagingindex = pagingindex;
        requestValues.isNearbySelected = isNearbySelected;
        requestValues.latitude = latitude;
        requestValues.longitude = longitude;
        useCaseHandler.execute(new GetNewAlarms(EventAlarm.get().newAlarmDataSource()), requestValues, new UseCase.UseCaseCallback<GetNewAlarms.ResponseValues>() {
            @Override
            public void onSuccess(GetNewAlarms.ResponseValues response) {
                Log.v(TAG, "[loadAlarms.onSuccess] size: " +  response.alarms.size());
                if(view == null){ return; }
                view.showLoadingView(false);
                // Only an empty first page (reset) shows the empty view; an empty later page still
                // reaches showAlarms, where its size of 0 is below the page size and stops endless
                // loading.
                if (reset && response.alarms.isEmpty()) {
                    view.showEmptyView();
                } else {
                    view.showAlarms(response.alarms, reset);
                }
            }
            @Override
            public void onError(GetNewAlarms.ResponseValues response) {
                Log.v(TAG, "[loadAlarms.onError] state: " + response.state);
                if(view == null) { return; }
                view.showLoadingView(false);
                // Only a failed first page shows the empty view; a failed later page keeps the list
                // already loaded.
                if (reset) { view.showEmptyView(); }
                // This check comes after the empty-view step, so a failed first page with bad
                // credentials both empties the list and opens login.
                if (response.state == GetNewAlarms.NewAlarmState.INVALID_CREDENTIALS) {
                    view.showLogin();
                    return;
                }
            }
        });
    }

    @Override
    public void addAlarm(String content) {
        Log.v(TAG, "[addAlarm]");
        if(view == null){ return; }
        AddAlarm.RequestValues requestValues = new AddAlarm.RequestValues();
        requestValues.userid = UserSettings.getUserId(EventAlarm.get());
        requestValues.token = UserSettings.getAuthToken(EventAlarm.get());
        requestValues.title = content;
        useCaseHandler.execute(new AddAlarm(EventAlarm.get().addAlarmDataSource()), requestValues, new UseCase.UseCaseCallback<AddAlarm.ResponseValues>() {
            @Override
            public void onSuccess(AddAlarm.ResponseValues response) {
                Log.v(TAG, "[addAlarm.onSuccess]");
                if (view == null) {
                    return;
                }
                view.showAddAlarmSuccess(response.alarmData.title);
                // After a successful add the view reloads its lists, which in the fragment also
                // reloads the event count.
                view.refreshLists();
            }

            @Override
            public void onError(AddAlarm.ResponseValues response) {
                Log.v(TAG, "[addAlarm.onError]");
                if (view == null) {
                    return;
                }

                // A state without a case here shows nothing to the user.
                switch (response.state) {
                    case INVALID_CREDENTIALS:
                        view.showLogin();
                        break;
                    case FAILED_NEUTRAL:
                        view.showAddAlarmFailedNeutral();
                        break;
                    case FAILED_ALREADY_EXISTS:
                        view.showAlarmAlreadyExisting();
                        break;
                    case FAILED:
                        view.showAddAlarmFailed();
                        break;
                }
            }
        });
    }

    @Override
    public void deleteAlarm(final AlarmData alarmData) {
        Log.v(TAG, "[deleteAlarm]");
        if(view == null){ return; }
        DeleteAlarm.RequestValues requestValues = new DeleteAlarm.RequestValues();
        requestValues.userid = UserSettings.getUserId(EventAlarm.get());
        requestValues.token = UserSettings.getAuthToken(EventAlarm.get());
        // Only the item id is sent; the whole AlarmData stays captured by the callback so the view
        // can remove that same item on success.
        requestValues.id = alarmData.itemId;
        useCaseHandler.execute(new DeleteAlarm(EventAlarm.get().deleteAlarmDataSource()), requestValues, new UseCase.UseCaseCallback<DeleteAlarm.ResponseValues>() {
            @Override
            public void onSuccess(DeleteAlarm.ResponseValues response) {
                Log.v(TAG, "[deleteAlarm.onSuccess]");
                if (view == null) {
                    return;
                }
                view.showDeleteAlarmSuccess(alarmData);
                view.refreshLists();
            }

            @Override
            public void onError(DeleteAlarm.ResponseValues response) {
                Log.v(TAG, "[deleteAlarm.onError]");
                if (view == null) {
                    return;
                }
                // Every state other than invalid credentials is reported as a generic delete
                // failure.
                if (response.state == DeleteAlarm.DeleteAlarmState.INVALID_CREDENTIALS) {
                    view.showLogin();
                } else {
                    view.showDeleteAlarmFailed();
                }
            }
        });
    }

    @Override
    public void onAlarmClicked(AlarmData alarmData, boolean isNew) {
        if(view == null){ return; }
        // The fragment's showAlarmDetail has an empty body, so with that view this call has no
        // visible effect.
        view.showAlarmDetail(alarmData, isNew);
    }

    @Override
    public void takeView(AlarmContract.View view) {
        // Must run before any request method; the fragment calls it in onResume and in
        // reloadAlarmList.
        this.view = view;
    }

    @Override
    public void dropView() {
        // Callbacks still pending after this find a null view and return without touching the UI.
        this.view = null;
    }
}
