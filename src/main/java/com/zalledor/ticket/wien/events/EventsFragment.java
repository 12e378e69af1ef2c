/*
 * Shows the event list screen: a swipe-to-refresh RecyclerView fed by an EventContract presenter
 * with three feeds (paged main events, loose events and featured events) plus an optional status
 * row. On view creation it binds views, asks for the fine location permission through
 * EventsFragmentPermissionsDispatcher, attaches itself to the presenter and starts a first load. A
 * location that arrives later seeds selectedFilter, triggers another load and requests the status
 * row. The shared selectedFilter drives all three event loads; while it is null, standard
 * coordinates from Constants and a context-built FilterData are sent instead. FilterActivity
 * results replace or reset the filter, reload everything and redraw the menu badge.
 */
package com.zalledor.ticket.wien.events;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.events.ui.EventAdapter;
import com.zalledor.ticket.wien.events.ui.viewholder.EventStatusViewHolder;
import com.zalledor.ticket.wien.filter.FilterActivity;
import com.zalledor.ticket.wien.interfaces.EventsScrollListener;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.network.model.StatusData;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.Constants;
import com.zalledor.ticket.wien.utils.DateUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.LocationUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.PreferenceUtil;
import com.zalledor.ticket.wien.widgets.EmptyView;
import com.melvitra.android.library.recyclerviewutils.endless.EndlessRecyclerViewOnScrollListener;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation pairs with EventsFragmentPermissionsDispatcher, which calls the package-private
 * setupLocation and showDeniedForLocation, so those two must stay visible within this package.
 */
@RuntimePermissions
public class EventsFragment
    extends Fragment
    implements EventContract.View, EventAdapter.EventInteractionListener, ConnectivityChangedReceiver.OnlineOfflineListener,
    EventStatusViewHolder.StatusInteractionListener {

    private static final String TAG = "EventsFragment";

    /**
     * Created with the fragment; takeView in onCreateView and onResume attaches this view, and
     * dropView in onDestroy detaches it.
     */
    private final EventContract.Presenter presenter = EventPresenter.get(UseCaseHandler.getInstance());
    /**
     * Request code for FilterActivity; onActivityResult ignores results carrying any other code.
     */
    private final int RQ_FILTER = 1328;

    @BindView(R.id.rv_events)
    protected RecyclerView eventsRv;
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.view_empty)
    protected EmptyView emptyView;

    protected EventAdapter eventAdapter;
    protected LinearLayoutManager linearLayoutManager;
    protected EndlessRecyclerViewOnScrollListener scrollListener;
    /**
     * Stays null until a location arrives or FilterActivity returns; it is also handed, possibly
     * null, to FilterActivity and DetailActivity.
     */
    protected FilterData selectedFilter = null;

    /**
     * Assigned in onStart only when the host is MainActivity, so onStop checks it for null before
     * unregistering.
     */
    ConnectivityChangedReceiver receiver;

    public static EventsFragment newInstance() {
        return new EventsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the filter item and its badge
        // never appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events, container, false);
        // Fills the three bound views; it must come before setupList and setupEmptyView, which use
        // them.
        ButterKnife.bind(this, rootView);
        getActivity().setTitle(R.string.event_calendar);
        // With the permission already held, setupLocation runs right away; otherwise the answer
        // comes back through onRequestPermissionsResult.
        EventsFragmentPermissionsDispatcher.setupLocationWithPermissionCheck(this);
        setupList();
        setupEmptyView();
        presenter.takeView(this);
        // The view is attached first so the presenter has somewhere to deliver results; on first
        // creation selectedFilter is null, so this load uses the default coordinates and filter.
        loadEvents(0, true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "[onCreateOptionsMenu]");
        inflater.inflate(R.menu.fragment_events, menu);

        // A chosen filter's count takes precedence; with no filter and the default-filter
        // preference on, the number of stored category ids is shown instead. A count of zero or
        // less leaves the plain menu item. Example: a filter with getFilterCount() of 3 shows a
        // badge reading "3".
        if (selectedFilter != null) {
            final int filterCount = selectedFilter.getFilterCount();
            if (filterCount <= 0) {
                return;
            }
            final MenuItem item = menu.findItem(R.id.menu_action_filter);
            // A custom action view stops normal item clicks, so the listener forwards to
            // onOptionsItemSelected to keep opening the filter screen.
            item.setActionView(R.layout.action_layout_nav_filter);
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onOptionsItemSelected(item);
                }
            });
            TextView textView = item.getActionView().findViewById(R.id.tv_badge);
            textView.setText(String.valueOf(filterCount));
        } else if (PreferenceUtil.getUseDefaultFilter(getContext())) {
            final int categoryCount = PreferenceUtil.getSelectedCategoryIds(getContext()).size();
            if (categoryCount <= 0) {
                return;
            }
            final MenuItem item = menu.findItem(R.id.menu_action_filter);
            item.setActionView(R.layout.action_layout_nav_filter);
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onOptionsItemSelected(item);
                }
            });
            TextView textView = item.getActionView().findViewById(R.id.tv_badge);
            textView.setText(String.valueOf(categoryCount));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_filter) {
            Intent intent = new Intent(getActivity(), FilterActivity.class);
            Bundle bundle = new Bundle();
            // The current filter, which may be null, lets FilterActivity start from the existing
            // choices.
            bundle.putSerializable("KEY_FILTER_DATA", selectedFilter);
            intent.putExtras(bundle);
            startActivityForResult(intent, RQ_FILTER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.takeView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached in onDestroy rather than onDestroyView, so the presenter keeps this view across
        // view recreation.
        presenter.dropView();
    }

    private void setupList() {
        // The fragment acts as both the event click listener and the status row listener.
        eventAdapter = new EventAdapter(getContext(), this, this, true);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        eventsRv.setLayoutManager(linearLayoutManager);
        eventsRv.setAdapter(eventAdapter);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Offset 0 with reset also reloads loose and featured events, see loadEvents.
                loadEvents(0, true);
            }
        });

        // Only when the host implements EventsScrollListener: every scroll reports whether the
        // list is at its top and the formatted start date of the first visible event, or null when
        // the adapter has no event at that position.
        if (getActivity() instanceof EventsScrollListener) {
            eventsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    final EventData eventData = eventAdapter.getItem(linearLayoutManager.findFirstVisibleItemPosition());
                    ((EventsScrollListener) getActivity())
                        .onScrolled(!recyclerView.canScrollVertically(-1), eventData == null ? null : eventData.formattedStartDate(getContext()));
                }
            });
        }
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void setupLocation() {
        LocationUtil.getLastLocationFromFusedLocation(getActivity(), new LocationUtil.LocationReceivedListener() {
            @Override public void onLocationReceived(Location location) {
                // A null location falls back to a default load inside this call; the adapter is
                // updated either way, and the status row is requested only with real coordinates.
                setFilterLocationAndLoadEvents(location);
                eventAdapter.updateLocation(location);
                if (location != null) {
                    loadStatus(location.getLatitude(), location.getLongitude());
                }
            }

            @Override public void onLocationDisabled() {
                // Each outcome of the location lookup ends in a load, so the list is filled even
                // without a location.
                loadEvents(0, true);
            }

            @Override public void onLocationNotAvailable() {
                loadEvents(0, true);
            }
        });
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void showDeniedForLocation() {
        // Denial still loads the list, using the default coordinates and filter.
        loadEvents(0, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so a fine location answer reaches setupLocation or
        // showDeniedForLocation.
        EventsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void setFilterLocationAndLoadEvents(Location location) {
        if (location == null) {
            loadEvents(0, true);
            return;
        }
        // A filter is seeded only when none exists, so a filter set through FilterActivity keeps
        // its own coordinates; the new one gets the device position and setDistance(50, false).
        if (selectedFilter == null) {
            selectedFilter = new FilterData();
            selectedFilter.latitude = location.getLatitude();
            selectedFilter.longitude = location.getLongitude();
            selectedFilter.setDistance(50, false);
        }
        loadEvents(0, true);
    }

    /**
     * Sends offset, query, a null argument, coordinates and filter to the presenter, each falling
     * back to a default while selectedFilter is null. With reset true, loose and featured events
     * also restart at offset 0. Example: pull-to-refresh gives loadEvents(0, true), which makes
     * three presenter calls.
     */
    private void loadEvents(int offset, boolean reset) {
        Log.v(TAG, "[loadAlarmEvents] index: " + offset + ", reset: " + reset);
        presenter.loadEvents(offset,
            selectedFilter == null ? null : selectedFilter.query,
            null,
            selectedFilter == null ? Constants.FILTER_STANDARD_LATITUDE : selectedFilter.latitude,
            selectedFilter == null ? Constants.FILTER_STANDARD_LONGITUDE : selectedFilter.longitude,
            selectedFilter == null ? new FilterData(getContext()) : selectedFilter,
            reset);
        if (reset) {
            loadLooseEvents(0);
            loadFeaturedEvents(0);
        }
    }

    @Override
    public void onClickedEvent(EventData eventData, Pair<View, String> imagePair, Pair<View, String> titlePair) {
        presenter.onEventClicked(eventData, imagePair, titlePair);
    }

    @Override
    public void loadLooseEvents(int offset) {
        Log.i(TAG, "[loadLooseEvents] index: " + offset);

        // The last argument is true only for an offset of 0 or less, so loadLooseEvents(0) asks
        // for a reset and loadLooseEvents(10) does not.
        presenter.loadLooseEvents(offset,
            selectedFilter == null ? null : selectedFilter.query,
            null,
            selectedFilter == null ? Constants.FILTER_STANDARD_LATITUDE : selectedFilter.latitude,
            selectedFilter == null ? Constants.FILTER_STANDARD_LONGITUDE : selectedFilter.longitude,
            selectedFilter == null ? new FilterData(getContext()) : selectedFilter,
            offset <= 0);
    }

    @Override
    public void loadFeaturedEvents(int offset) {
        Log.i(TAG, "[loadFeaturedEvents] index: " + offset);

        // Same rule as loadLooseEvents: only an offset of 0 or less passes reset as true.
        presenter.loadFeaturedEvents(offset,
            selectedFilter == null ? null : selectedFilter.query,
            null,
            selectedFilter == null ? Constants.FILTER_STANDARD_LATITUDE : selectedFilter.latitude,
            selectedFilter == null ? Constants.FILTER_STANDARD_LONGITUDE : selectedFilter.longitude,
            selectedFilter == null ? new FilterData(getContext()) : selectedFilter,
            offset <= 0);
    }

    public void loadStatus(Double latitude, Double longitude) {
        // When DateUtil says the info hud should not show, the status row is cleared locally and
        // the presenter is not asked.
        if (!DateUtil.shouldShowInfoHud(getActivity())) {
            eventAdapter.setStatus(null);
            return;
        }
        presenter.loadStatus(latitude, longitude);
    }

    protected void setupEmptyView() {
        emptyView.setDescription(getString(R.string.events_no_events_found));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQ_FILTER) {
            // RESULT_FILTER_SET takes the returned filter and shows its coordinates as the
            // adapter's filter location; RESULT_FILTER_RESET builds a default filter and keeps the
            // device position if the adapter has one.
            if (resultCode == FilterActivity.RESULT_FILTER_SET) {
                if (data != null && data.getExtras() != null) {
                    selectedFilter = (FilterData) data.getExtras().getSerializable("KEY_FILTER_DATA");
                    // The Location only carries the filter's coordinates to the adapter.
                    Location location = new Location("");
                    location.setLongitude(selectedFilter.longitude);
                    location.setLatitude(selectedFilter.latitude);
                    eventAdapter.updateFilterLocation(location);
                }
            } else if (resultCode == FilterActivity.RESULT_FILTER_RESET) {
                selectedFilter = new FilterData(getContext());
                if (eventAdapter.getLocation() != null) {
                    selectedFilter.latitude =  eventAdapter.getLocation().getLatitude();
                    selectedFilter.longitude =  eventAdapter.getLocation().getLongitude();
                }
            }
            // Runs for any result under RQ_FILTER; invalidating the menu makes onCreateOptionsMenu
            // recompute the badge from the new filter.
            loadEvents(0, true);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onClickedCloseStatus() {
        presenter.onClickedCloseStatus();
    }

    @Override
    public void showEmptyView(boolean show) {
        // The empty view appears only when asked and the adapter holds no real items; a request to
        // show it while items exist hides it.
        if (show && eventAdapter.getRealItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView(boolean show) {
        refreshLayout.setRefreshing(show);
    }

    @Override
    public void showEventList(List<EventData> eventList, boolean reset) {
        // Results may arrive after the fragment has left its activity; they are then dropped.
        if (getActivity() == null) {
            return;
        }
        Log.i(TAG, "[showEventList]");
        if (reset) {
            // A reset replaces the list and rebuilds the endless scroll listener; otherwise the
            // page is appended.
            eventAdapter.updateData(eventList);
            setScrollListener();
        } else {
            eventAdapter.addData(eventList);
        }
    }

    private void setScrollListener() {
        // The old listener is removed so only one endless listener triggers onLoadMore for each
        // scroll.
        if (scrollListener != null) {
            eventsRv.removeOnScrollListener(scrollListener);
        }

        // Reports top state and first date right after new data, since no scroll event may follow.
        final EventData eventData = eventAdapter.getItem(linearLayoutManager.findFirstVisibleItemPosition());
        ((EventsScrollListener) getActivity()).onScrolled(!eventsRv.canScrollVertically(-1), eventData == null ? null : eventData.formattedStartDate(getContext()));

        scrollListener = new EndlessRecyclerViewOnScrollListener(0) {
            @Override
            public void onLoadMore(int nextPage, int totalItemsCount) {
                Log.v(TAG, "[onLoadMore] " + nextPage + ", " + totalItemsCount);
                // A count of 1 or less is taken as nothing real loaded yet, so paging is skipped.
                // The next page starts after the events shown, not counting the status and slider
                // rows or the sliders' events. Example: 20 events shown gives loadEvents(20, false).
                if (eventAdapter.getEventCount() > 1) {
                    loadEvents(eventAdapter.getEventCount(), false);
                }
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the first item is completely visible, so
                // pulling down mid-list scrolls instead of reloading.
                refreshLayout.setEnabled(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        };
        eventsRv.addOnScrollListener(scrollListener);
    }

    @Override
    public void showLooseEvents(List<EventData> eventList, boolean reset) {
        if (getActivity() == null) {
            return;
        }
        Log.v(TAG, "[showLooseEvents]");
        if (reset) {
            eventAdapter.updateLooseEvents(eventList);
        } else {
            eventAdapter.addLooseEvents(eventList);
        }
    }

    @Override
    public void showFeaturedEvents(List<EventData> eventList, boolean reset) {
        if (getActivity() == null) {
            return;
        }
        Log.v(TAG, "[showFeaturedEvents]");
        if (reset) {
            eventAdapter.updateFeaturedEvents(eventList);
        } else {
            eventAdapter.addFeaturedEvents(eventList);
        }
    }

    @Override
    public void resetEvents() {
        Log.v(TAG, "[resetEvents]");
        eventAdapter.resetEvents();
    }

    @Override
    public void resetLooseEvents() {
        Log.v(TAG, "[resetLooseEvents]");
        eventAdapter.resetLooseEvents();
    }

    @Override
    public void resetFeaturedEvents() {
        Log.v(TAG, "[resetFeaturedEvents]");
        eventAdapter.resetFeaturedEvents();
    }

    @Override
    public void showStatus(@Nullable StatusData status) {
        if (getActivity() == null) {
            return;
        }
        // Without a status from the presenter the row shows a default text instead of staying
        // empty.
        if (status == null) {
            eventAdapter.setStatus(getString(R.string.events_status_default_text));
        } else {
            eventAdapter.setStatus(status.description);
        }
    }

    @Override
    public void closeStatus() {
        // The close is stored through DateUtil before the status row is emptied.
        DateUtil.closedInfoHud(getContext());
        eventAdapter.setStatus(null);
    }

    @Override
    public void showEventDetail(EventData eventData, Pair<View, String> imagePair, Pair<View, String> titlePair) {
        // A detached fragment or a null event opens nothing.
        if (getActivity() == null || eventData == null) {
            return;
        }
        EventAlarm.get().analytics().event("Event", "show_detail", eventData.title);
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_EVENT_ID", eventData.itemId);
        bundle.putLong("KEY_PROVIDER_ID", eventData.itemproviderid);
        // The filter may be null; DetailActivity receives whatever is current.
        bundle.putSerializable("KEY_FILTER", selectedFilter);
        intent.putExtras(bundle);
        // The shared-element transition is used only when both the image and title pairs are
        // present.
        if (imagePair != null && titlePair != null) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imagePair, titlePair).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void showLogin() {
        if (getActivity() != null) {
            IntentUtil.showLogin(getActivity(), true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a MainActivity host is told about slow connections at start and gets a receiver
        // registered.
        if (getActivity() instanceof MainActivity) {
            if (!CapabilitiesUtil.isConnectedFast(getContext())) {
                ((MainActivity) getActivity()).handleStateChange(CapabilitiesUtil.isConnectedFast(getContext()));
            }
            receiver = OnlineOfflineUtil.registerListener(getActivity(), this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters only a receiver that onStart registered.
        if (receiver != null) {
            OnlineOfflineUtil.unregisterReceiver(getActivity(), receiver);
        }
    }

    @Override
    public void changedState(boolean state) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).handleStateChange(state);
        }
        // Coming online with an empty list triggers a full reload; with items already shown, only
        // the empty view is hidden. Going offline changes nothing here beyond notifying
        // MainActivity.
        if (state && eventAdapter.getRealItemCount() <= 0) {
            loadEvents(0, true);
        } else if (state) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
