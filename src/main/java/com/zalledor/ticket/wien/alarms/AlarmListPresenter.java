/*
 * Loads pages of alarms and deletes alarms for the list screen, runs each use case through a
 * UseCaseHandler, and reports the outcome to the attached view. One shared instance is kept: a
 * view attaches with takeView and detaches with dropView. Every load, click and delete, and every
 * callback, does nothing while no view is attached. Each request carries the stored user id and
 * auth token, and the type chooses between new and all alarms. Invalid credentials send the user
 * to login, and other failures show the empty view or a delete error.
 */
package com.zalledor.ticket.wien.alarms;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.alarms.domain.usecase.DeleteAlarm;
import com.zalledor.ticket.wien.alarms.domain.usecase.GetAllAlarms;
import com.zalledor.ticket.wien.alarms.domain.usecase.GetNewAlarms;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

public class AlarmListPresenter implements AlarmListContract.Presenter {

    private static final String TAG = "AlarmListPresenter";

    /**
     * Shared by every caller; the first call to get creates it.
     */
    private static AlarmListPresenter instance;
    private final UseCaseHandler useCaseHandler;
    /**
     * Null between dropView and takeView; results that arrive then are discarded.
     */
    private AlarmListContract.View view;

    private AlarmListPresenter(UseCaseHandler useCaseHandler) {
        this.useCaseHandler = useCaseHandler;
    }

    /**
     * Once the instance exists, the handler passed to later calls is ignored.
     */
    public static AlarmListPresenter get(UseCaseHandler useCaseHandler) {
        if (instance == null) {
            instance = new AlarmListPresenter(useCaseHandler);
        }
        return instance;
    }

    @Override
    public void loadAlarms(int pagingindex, boolean reset, AlarmDetailActivity.Type type) {
        Log.v(TAG, "[loadAlarms]");
        // Every type other than NEW, null included, loads all alarms.
        if (type == AlarmDetailActivity.Type.NEW) {
            loadNewAlarms(pagingindex, reset);
        } else {
            loadAllAlarms(pagingindex, reset);
        }
    }

    private void loadAllAlarms(int pagingindex, final boolean reset) {
        Log.v(TAG, "[loadAllAlarms]");
        if (view == null) {
            return;
        }
        // The spinner is switched on here and switched off in both callbacks before any other view
        // call.
        view.showLoadingView(true);

        GetAllAlarms.RequestValues request = new GetAllAlarms.RequestValues();
        request.userid = UserSettings.getUserId(EventAlarm.get());
        request.token = UserSettings.getAuthToken(EventAlarm.get());
        // Passed on unchanged: 0 for a reset, otherwise the fragment's current item count.
        request.pagingindex = pagingindex;

        useCaseHandler.execute(new GetAllAlarms(EventAlarm.get().alarmDataSource()), request, new UseCase.UseCaseCallback<GetAllAlarms.ResponseValues>() {

            @Override
            public void onSuccess(GetAllAlarms.ResponseValues response) {
                Log.v(TAG, "[loadAllAlarms.onSuccess] size: " + response.alarms.size());
                // The view may have been dropped while the request was running.
                if (view == null) {
                    return;
                }
                view.showLoadingView(false);
                // An empty result shows the empty view but leaves the adapter's earlier rows
                // untouched.
                if (response.state == GetAllAlarms.AlarmState.LIST_LOADED_EMPTY) {
                    view.showEmptyView();
                } else {
                    // reset is captured from the call so the view knows whether to replace the
                    // list or append to it.
                    view.showAllAlarms(response.alarms,reset);
                }
            }

            @Override
            public void onError(GetAllAlarms.ResponseValues response) {
                Log.v(TAG, "[loadAlarms.onError] state: " + response.state);
                if (view == null) {
                    return;
                }
                view.showLoadingView(false);
                if (response.state == GetAllAlarms.AlarmState.INVALID_CREDENTIALS) {
                    view.showLogin();
                } else {
                    view.showEmptyView();
                }
            }
        });
    }

    /**
     * Follows loadAllAlarms, but uses the new-alarms use case and data source and reports through
     * showNewAlarms.
     */
    private void loadNewAlarms(int pagingindex,final boolean reset) {
        Log.v(TAG, "[loadAlarms]");
        if (view == null) {
            return;
        }
        view.showLoadingView(true);

        GetNewAlarms.RequestValues request = new GetNewAlarms.RequestValues();
        request.userid = UserSettings.getUserId(EventAlarm.get());
        request.token = UserSettings.getAuthToken(EventAlarm.get());
        request.pagingindex = pagingindex;

        useCaseHandler.execute(new GetNewAlarms(EventAlarm.get().newAlarmDataSource()), request, new UseCase.UseCaseCallback<GetNewAlarms.ResponseValues>() {

            @Override
            public void onSuccess(GetNewAlarms.ResponseValues response) {
                Log.v(TAG, "[loadAlarms.onSuccess] size: " + response.alarms.size());
                if (view == null) {
                    return;
                }
                view.showLoadingView(false);
                if (response.state == GetNewAlarms.NewAlarmState.LIST_LOADED_EMPTY) {
                    view.showEmptyView();
                } else {
                    view.showNewAlarms(response.alarms,reset);
                }
            }

            @Override
            public void onError(GetNewAlarms.ResponseValues response) {
                Log.v(TAG, "[loadAlarms.onError] state: " + response.state);
                if (view == null) {
                    return;
                }
                view.showLoadingView(false);
                if (response.state == GetNewAlarms.NewAlarmState.INVALID_CREDENTIALS) {
                    view.showLogin();
                    return;
                }
                view.showEmptyView();
            }
        });
    }

    @Override
    public void onClickedAlarm(AlarmData alarm, boolean newEvent) {
        // The click is passed back to the view, which opens the detail.
        if (view == null) {
            return;
        }
        view.showAlarmDetail(alarm);
    }

    @Override
    public void onClickedDeleteAlarm(final AlarmData alarm) {
        Log.v(TAG, "[deleteAlarm]");
        // With no view attached, the delete request is not sent at all.
        if (view == null) {
            return;
        }

        DeleteAlarm.RequestValues request = new DeleteAlarm.RequestValues();
        request.userid = UserSettings.getUserId(EventAlarm.get());
        request.token = UserSettings.getAuthToken(EventAlarm.get());
        // The alarm's itemId is the only thing that identifies it to the delete request.
        request.id = alarm.itemId;

        useCaseHandler.execute(new DeleteAlarm(EventAlarm.get().deleteAlarmDataSource()), request, new UseCase.UseCaseCallback<DeleteAlarm.ResponseValues>() {

            @Override
            public void onSuccess(DeleteAlarm.ResponseValues response) {
                Log.v(TAG, "[deleteAlarm.onSuccess]");
                if (view == null) {
                    return;
                }
                // The same alarm object is handed back so the view can remove its row.
                view.showAlarmDeleted(alarm);
            }

            @Override
            public void onError(DeleteAlarm.ResponseValues response) {
                Log.v(TAG, "[deleteAlarm.onError]");
                if (view == null) {
                    return;
                }
                // Invalid credentials lead to login; every other failure is reported as a failed
                // delete.
                if (response.state == DeleteAlarm.DeleteAlarmState.INVALID_CREDENTIALS) {
                    view.showLogin();
                } else {
                    view.showAlarmDeleteFailed(alarm);
                }
            }
        });
    }

    @Override
    public void takeView(AlarmListContract.View view) {
        this.view = view;
    }

    @Override
    public void dropView() {
        view = null;
    }
}
