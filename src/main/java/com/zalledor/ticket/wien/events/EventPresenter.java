/*
 * Single presenter for the event screen that turns load requests from the attached view into use
 * case requests, runs them through a shared handler, and updates the view from their callbacks.
 * Each request carries the user id and auth token read from the stored user settings at call time.
 * Three near-identical loaders feed the main, loose and featured lists, and a fourth fetches the
 * status panel. The view is attached with takeView and detached with dropView. Every entry point
 * and callback checks for a missing view, because results can arrive after dropView. Exceptions
 * thrown while building or dispatching a request are printed and swallowed.
 */
package com.zalledor.ticket.wien.events;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.events.domain.usecase.GetEvents;
import com.zalledor.ticket.wien.events.domain.usecase.GetFeaturedEvents;
import com.zalledor.ticket.wien.events.domain.usecase.GetLooseEvents;
import com.zalledor.ticket.wien.events.domain.usecase.GetStatus;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

/**
 * Listens to user actions from the UI and processes them
 */
public class EventPresenter implements EventContract.Presenter {
    private static final String TAG = "EventPresenter";
    /**
     * Process-wide instance shared by every caller of get; it outlives any attached view.
     */
    private static EventPresenter instance;

    private final UseCaseHandler useCaseHandler;
    /**
     * Null before takeView and after dropView; every method and callback returns early while it is
     * null.
     */
    private EventContract.View view;

    private EventPresenter(UseCaseHandler handler) {
        useCaseHandler = handler;
    }

    /**
     * Only the first call's handler is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static EventPresenter get(UseCaseHandler useCaseHandler) {
        if (instance == null) {
            instance = new EventPresenter(useCaseHandler);
        }
        return instance;
    }

    /**
     * Loads the page of events for the given paging index.
     */
    @Override
    public void loadEvents(final int pagingIndex, final String city, final String category, Double latitude, Double longitude, @Nullable FilterData filterData, boolean reset) {
        Log.v(TAG, "[loadAlarmEvents]");
        if (view == null) return;
        // Hides any earlier empty view before the new request is decided.
        view.showEmptyView(false);

        try {
            // Only later pages are skipped offline. Index 3 while offline clears the spinner and
            // requests nothing, but index 0 is always dispatched, so a refresh still reaches the
            // use case and can report its error.
            if (pagingIndex > 0 && EventAlarm.get().connectivity().isOffline()) {
                // don't even try to load more data, if not online.
                view.showLoadingView(false);
                return;
            }

            view.showLoadingView(true);
            GetEvents.RequestValues requestValues = new GetEvents.RequestValues();
            // Credentials are read again on every call, so a login or logout takes effect on the
            // next load.
            requestValues.userid = UserSettings.getUserId(EventAlarm.get());
            requestValues.token = UserSettings.getAuthToken(EventAlarm.get());
            requestValues.pagingindex = pagingIndex;
            // The request's text field carries the city and its title field carries the category.
            requestValues.text = city;
            requestValues.title = category;
            requestValues.latitude = latitude;
            requestValues.longitude = longitude;
            requestValues.filterData = filterData;

            // A fresh GetEvents is built for each call on the application's event data source; the
            // callback below runs when the handler delivers the result.
            useCaseHandler.execute(new GetEvents(EventAlarm.get().eventDataSource()), requestValues, new UseCase.UseCaseCallback<GetEvents.ResponseValues>() {
                @Override
                public void onSuccess(GetEvents.ResponseValues response) {
                    Log.v(TAG, "[getEvents.onDataLoaded] size: " + response.events.size());
                    // Rechecked because the view may have been dropped while the request was
                    // running.
                    if (view == null) return;
                    view.showLoadingView(false);
                    // An empty result with reset true clears the list and shows the empty view. An
                    // empty result with reset false goes to the else branch, passing an empty list
                    // with reset false and hiding the empty view, so the pages already shown stay.
                    if (response.state == GetEvents.EventState.LIST_LOADED_EMPTY && reset) {
                            view.resetEvents();
                            view.showEmptyView(true);
                    } else { // add items to array
                        // Forwarding reset lets the view choose between replacing and appending.
                        view.showEventList(response.events, reset);
                        view.showEmptyView(false);
                    }
                }

                @Override
                public void onError(GetEvents.ResponseValues errorData) {
                    Log.v(TAG, "[GetEvents.onError] state: " + errorData.state);
                    if (view == null) return;

                    view.showLoadingView(false);
                    // Only a failed first page clears the list; a failed later page keeps the pages
                    // already loaded, and the empty view shows only over an empty list.
                    if (reset) view.resetEvents();
                    view.showEmptyView(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadLooseEvents(int pagingIndex, String city, String category, Double latitude, Double longitude, @Nullable FilterData filterData, boolean reset) {
        // Mirrors loadEvents but never changes the loading view, so the spinner is driven only by
        // the main list.
        Log.v(TAG, "[loadLooseEvents]");
        if (view == null) return;

        try {
            if (pagingIndex > 0 && EventAlarm.get().connectivity().isOffline()) {
                // don't even try to load more data, if not online.
                return;
            }

            GetLooseEvents.RequestValues requestValues = new GetLooseEvents.RequestValues();
            requestValues.userid = UserSettings.getUserId(EventAlarm.get());
            requestValues.token = UserSettings.getAuthToken(EventAlarm.get());
            requestValues.pagingindex = pagingIndex;
            requestValues.text = city;
            requestValues.title = category;
            requestValues.latitude = latitude;
            requestValues.longitude = longitude;
            requestValues.filterData = filterData;
            // Same request shape as the main list, sent to the loose event data source.
            useCaseHandler.execute(new GetLooseEvents(EventAlarm.get().looseEventDataSource()), requestValues, new UseCase.UseCaseCallback<GetLooseEvents.ResponseValues>() {
                @Override
                public void onSuccess(GetLooseEvents.ResponseValues response) {
                    Log.v(TAG, "[getLooseEvents.onDataLoaded] size: " + response.events.size());
                    if (view == null) return;

                    // As in the main list, only an empty result with reset clears the loose list;
                    // an empty later page appends nothing.
                    if (response.state == GetLooseEvents.EventState.LIST_LOADED_EMPTY && reset) {
                        view.resetLooseEvents();
                        view.showEmptyView(true);
                    } else { // add items to array
                        view.showLooseEvents(response.events, reset);
                        view.showEmptyView(false);
                    }
                }

                @Override
                public void onError(GetLooseEvents.ResponseValues errorData) {
                    Log.v(TAG, "[GetLooseEvents.onError] state: " + errorData.state);
                    if (view == null) return;

                    // The empty view is a single indicator shared by all three lists, so a failed
                    // loose load shows the same view the main list uses.
                    if (reset) view.resetLooseEvents();
                    view.showEmptyView(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadFeaturedEvents(int pagingIndex, String city, final String category, Double latitude, Double longitude, @Nullable FilterData filterData, boolean reset) {
        // Same flow as loadLooseEvents, sent to the featured event data source.
        Log.v(TAG, "[loadFeaturedEvents]");
        if (view == null) return;

        try {
            if (pagingIndex > 0 && EventAlarm.get().connectivity().isOffline()) {
                // don't even try to load more data, if not online.
                return;
            }

            GetFeaturedEvents.RequestValues requestValues = new GetFeaturedEvents.RequestValues();
            requestValues.userid = UserSettings.getUserId(EventAlarm.get());
            requestValues.token = UserSettings.getAuthToken(EventAlarm.get());
            requestValues.pagingindex = pagingIndex;
            requestValues.text = city;
            requestValues.title = category;
            requestValues.latitude = latitude;
            requestValues.longitude = longitude;
            requestValues.filterData = filterData;
            useCaseHandler.execute(new GetFeaturedEvents(EventAlarm.get().featuredEventDataSource()), requestValues, new UseCase.UseCaseCallback<GetFeaturedEvents.ResponseValues>() {
                @Override
                public void onSuccess(GetFeaturedEvents.ResponseValues response) {
                    Log.v(TAG, "[getFeaturedEvents.onDataLoaded] size: " + response.events.size());
                    if (view == null) return;

                    // As with loose events, only an empty result with reset clears the featured
                    // list.
                    if (response.state == GetFeaturedEvents.EventState.LIST_LOADED_EMPTY && reset) {
                        view.resetFeaturedEvents();
                        view.showEmptyView(true);
                    } else { // add items to array
                        view.showFeaturedEvents(response.events, reset);
                        view.showEmptyView(false);
                    }
                }

                @Override
                public void onError(GetFeaturedEvents.ResponseValues errorData) {
                    Log.v(TAG, "[GetFeaturedEvents.onError] state: " + errorData.state);
                    if (view == null) return;

                    // Clears the featured list only on a failed first load; earlier pages stay
                    // after a failed later page.
                    if (reset) view.resetFeaturedEvents();
                    view.showEmptyView(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadStatus(Double latitude, Double longitude) {
        // Has no paging and no offline check, so it is dispatched whenever a view is attached.
        Log.v(TAG, "[loadStatus]");
        if (view == null) return;

        try {
            GetStatus.RequestValues requestValues = new GetStatus.RequestValues();
            requestValues.userid = UserSettings.getUserId(EventAlarm.get());
            requestValues.token = UserSettings.getAuthToken(EventAlarm.get());
            requestValues.latitude = latitude;
            requestValues.longitude = longitude;

            useCaseHandler.execute(new GetStatus(EventAlarm.get().statusDataSource()), requestValues, new UseCase.UseCaseCallback<GetStatus.ResponseValues>() {
                @Override
                public void onSuccess(GetStatus.ResponseValues values) {
                    Log.v(TAG, "[getStatus.onSuccess]");
                    if (view == null) return;
                    view.showStatus(values.statusData);
                }

                @Override
                public void onError(GetStatus.ResponseValues errorValues) {
                    Log.v(TAG, "[getStatus.onError]");
                    if (view == null) return;
                    // Invalid credentials clear the stored login and send the user to login; any
                    // other error shows the panel with null status data.
                    if (errorValues.state == GetStatus.StatusState.INVALID_CREDENTIALS) {
                        UserSettings.logout(EventAlarm.get());
                        view.showLogin();
                    } else
                        view.showStatus(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventClicked(final EventData event, Pair<android.view.View, String> imagePair, Pair<android.view.View, String> infoPair) {
        if (view == null) return;
        // The transition pairs are passed to the view unchanged.
        view.showEventDetail(event, imagePair, infoPair);
    }

    @Override
    public void onClickedCloseStatus() {
        if (view == null) return;
        // Closing the status needs no data, so it is handed straight to the view.
        view.closeStatus();
    }

    @Override
    public void takeView(EventContract.View view) {
        // Replaces any view attached before without detaching it first.
        this.view = view;
    }

    @Override
    public void dropView() {
        // Requests still running keep going, but their callbacks then find no view and do nothing.
        this.view = null;
    }
}
