/*
 * Shows the user's alarm list with pull-to-refresh, endless paging, an empty view and add/delete
 * dialogs, and acts as the view for the shared AlarmPresenter. User actions and lifecycle events
 * call the local loadAlarms or refreshLists, which hand requests to the presenter; the presenter
 * answers through the show methods, which update the adapter, the scroll listener, snackbars and
 * dialogs. In nearby mode a load first goes through the permission dispatcher and the last known
 * location before the presenter is asked. onResume attaches the view and loads page 0, onDestroy
 * detaches it, and onStart/onStop register and unregister a connectivity listener that refreshes
 * an empty list when the device comes back online.
 */
package com.zalledor.ticket.wien.alarms;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.alarms.ui.AlarmAdapter;
import com.zalledor.ticket.wien.alarms.ui.viewholder.AlarmStatusViewholder;
import com.zalledor.ticket.wien.interfaces.EventsScrollListener;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.Api;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.DialogUtil;
import com.zalledor.ticket.wien.utils.LocationUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.widgets.EmptyView;
import com.melvitra.android.library.recyclerviewutils.endless.EndlessRecyclerViewOnScrollListener;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AlarmsFragment extends Fragment implements AlarmContract.View, AlarmAdapter.AlarmInteractionListener, ConnectivityChangedReceiver.OnlineOfflineListener, AlarmStatusViewholder.AlarmStatusInteractionListener {

    private static final String TAG = "AlarmsFragment";
    @BindView(R.id.rv_new_alarms) protected RecyclerView rvAlarms;
    @BindView(R.id.view_empty) protected EmptyView emptyView;
    @BindView(R.id.refresh_layout) protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.root) protected View root;

    /**
     * Recreated on every reset and removed once a short page arrives, so it is only attached while
     * more pages may follow.
     */
    private EndlessRecyclerViewOnScrollListener scrollListener;
    private final AlarmAdapter alarmsAdapter = new AlarmAdapter(this, this, true);
    /**
     * The presenter is a process-wide singleton, so attaching this fragment replaces whichever
     * view it held before.
     */
    private final AlarmContract.Presenter presenter = AlarmPresenter.get(UseCaseHandler.getInstance());
    /**
     * Last count received from the presenter; it is passed on to MainActivity and to the adapter.
     */
    private int totalNumberOfNewEvents = 0;
    /**
     * Set to true once onCreateView has run and never set back to false.
     */
    private boolean created = false;
    /**
     * True for the nearby list, which needs a location before each load; onResume inside
     * MainActivity resets it to false.
     */
    private boolean isNearbySelected = false;
    ConnectivityChangedReceiver receiver;

    public boolean isCreated() {
        return created;
    }

    public static AlarmsFragment newInstance() {
        return new AlarmsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // created is set before the first reload so isCreated() is true from then on, although
        // that reload returns early while the fragment is not yet resumed.
        View v = inflater.inflate(R.layout.fragment_alarm, container, false);
        ButterKnife.bind(this, v);
        getActivity().setTitle(R.string.alarms);
        setupPullToRefresh();
        setupList();
        created = true;
        reloadAlarmList();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_alarms, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_action_alarms) {
            AlarmDetailActivity.init(getActivity(), AlarmDetailActivity.Type.ALL);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setupList() {
        rvAlarms.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAlarms.setAdapter(alarmsAdapter);
    }

    private void setupScrollListener() {
        // The old listener is removed first so a reset never leaves two listeners that each
        // request the next page.
        if (scrollListener != null) {
            rvAlarms.removeOnScrollListener(scrollListener);
        }

        scrollListener = new EndlessRecyclerViewOnScrollListener(10) {
            @Override
            public void onLoadMore(int i, int i1) {
                // The next page's index is the adapter's current item count, so with 20 items
                // shown the request asks for index 20; nothing is loaded while the adapter holds
                // at most one item.
                if (alarmsAdapter.getItemCount() > 1) {
                    Log.v(TAG, "[onLoadMore] i: " + i + ", i1: " + i1);
                    loadAlarms(alarmsAdapter.getItemCount(), false);
                }
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {
                ((EventsScrollListener) getActivity()).onScrolled(!recyclerView.canScrollVertically(-1), null);
            }
        };

        rvAlarms.addOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is attached before loading so the presenter's null-view checks let the request
        // through.
        presenter.takeView(this);
        // Only inside MainActivity does resuming force the non-nearby list and reload page 0; in
        // other hosts nothing is reloaded here.
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).selectAustria(true);
            isNearbySelected = false;
            loadAlarms(0, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached in onDestroy rather than onPause or onStop, so results that arrive while the
        // fragment is paused or stopped still reach it.
        presenter.dropView();
    }

    private void setupPullToRefresh() {
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads page 0 and the event count; the spinner is turned off by
                // showLoadingView(false) from the presenter's callbacks.
                refreshLists();
            }
        });
    }

    private void loadNumberOfEvents() {
        presenter.loadNumberOfEvents();
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void getLocation() {
        LocationUtil.getLastLocationFromFusedLocation(getActivity(), new LocationUtil.LocationReceivedListener() {
            @Override
            public void onLocationReceived(Location location) {
                // Whatever index the caller had, this path always asks for page 0 with reset, so
                // in nearby mode a load-more also reloads the first page.
                presenter.loadAlarms(0, true, isNearbySelected, location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onLocationDisabled() {
                // No request is made without a location; isNearbySelected stays true, so the next
                // load tries the location again.
                Snackbar.make(root, getString(R.string.charts_no_location), Snackbar.LENGTH_LONG).show();
                if(getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).selectAustria(true);
                }
            }

            @Override
            public void onLocationNotAvailable() {
                Snackbar.make(root, getString(R.string.charts_no_location), Snackbar.LENGTH_LONG).show();
                if(getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).selectAustria(true);
                }
            }
        });
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher then either calls getLocation or showDeniedForLocation, depending on the
        // grant result.
        AlarmsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showDeniedForLocation() {
        // Handled like a missing location: nothing is loaded and isNearbySelected keeps its value.
        Snackbar.make(root, getString(R.string.charts_no_location), Snackbar.LENGTH_LONG).show();
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).selectAustria(true);
        }
    }

    /**
     * Hides the empty view even if the request is then skipped because the fragment is not
     * resumed.
     */
    private void loadAlarms(int index, boolean reset) {
        emptyView.setVisibility(View.GONE);
        Log.i(TAG, "[loadAlarms] index: " + index);

        // isResumed() is false while the view is being created, so the load from onCreateView does
        // nothing and the one from onResume does the work.
        if (!isResumed()) {
            return;
        }

        // Nearby loads go through the permission check, and index and reset are not forwarded on
        // that path.
        if(isNearbySelected){
            AlarmsFragmentPermissionsDispatcher.getLocationWithPermissionCheck(this);
        }else{
            presenter.loadAlarms(index, reset, isNearbySelected, null ,null);
        }
    }

    public void addAlarm(String content) {
        // Blank titles (empty or blanks only) are dropped here, so the presenter never sends one.
        if (getActivity() == null || TextUtils.isEmpty(content.trim())) {
            return;
        }

        // The analytics event is sent before the request, so it counts attempts, not successful
        // adds.
        EventAlarm.get().analytics().event("Event", "add_alarm", content, 1L);

        presenter.addAlarm(content);
    }

    private void deleteAlarm(AlarmData alarmData) {
        // A null item is ignored, with no analytics event and no request.
        if (alarmData == null) {
            return;
        }

        EventAlarm.get().analytics().event("Event", "delete_alarm", alarmData.title, -1L);

        presenter.deleteAlarm(alarmData);
    }

    @Override
    public void onAlarmClicked(AlarmData alarmData, boolean isNewAlarm) {
        // Passes 1 for a nearby list and 2 otherwise; isNewAlarm is not used.
        AlarmDetailActivity.init(getActivity(), alarmData.itemId, alarmData.title, isNearbySelected ? 1 : 2);
    }

    @Override
    public void onAlarmDeleted(final AlarmData alarmData, boolean confirm) {
        // The confirm flag is not read; a dialog is always shown and the alarm is deleted only
        // from the dialog's listener.
        DialogUtil.showDialog(getChildFragmentManager(),
                getString(R.string.alarm_delete_title),
                getString(R.string.alarm_delete_message),
                getString(R.string.alarm_delete), getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAlarm(alarmData);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void changedState(boolean connected) {
        // The activity hears about every change, while the list itself reacts only when connected.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).handleStateChange(connected);
        }

        // Coming back online with an empty adapter reloads everything; with items already shown it
        // only hides the empty view; going offline leaves the list as it is.
        if (connected && alarmsAdapter.getItemCount() <= 0) {
            refreshLists();
        } else if (connected) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof MainActivity) {
            if(!CapabilitiesUtil.isConnectedFast(getContext())){
                ((MainActivity) getActivity()).handleStateChange(CapabilitiesUtil.isConnectedFast(getContext()));
            }
            // receiver is only set inside MainActivity, so outside it no connectivity changes are
            // received.
            receiver = OnlineOfflineUtil.registerListener(getActivity(), this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // receiver stays null when the host is not MainActivity, and then there is nothing to
        // unregister.
        if (receiver != null) {
            OnlineOfflineUtil.unregisterReceiver(getActivity(), receiver);
        }
    }

    public void selectionChanged(boolean isInternational) {
        // The flag is set before loading so loadAlarms takes the location path for the nearby
        // list.
        isNearbySelected = !isInternational;
        loadAlarms(0, true);
        if(isInternational){
            EventAlarm.get().analytics().page(getActivity(),"List Alarm Creation International");
        }else{
            EventAlarm.get().analytics().page(getActivity(),"List Alarm Creation Nearby");
        }
    }

    @Override
    public void showNumberOfEvents(int number) {
        // A count that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null) { return; }
        totalNumberOfNewEvents = number;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setNumNewEvents(totalNumberOfNewEvents);
        }
        alarmsAdapter.setTotalNewEventsForAlarms(totalNumberOfNewEvents);
    }

    @Override
    public void showAlarms(List<AlarmData> alarms, boolean reset) {
        if (getActivity() == null) { return; }
        Log.i(TAG, "[onListLoaded.loadAlarms] ");
        rvAlarms.setVisibility(View.VISIBLE);
        // The listener is set up before the size check: a short first page, for example a reset
        // with 12 alarms, gets a new listener that is removed right away, so no further pages are
        // requested.
        if (reset) {
            setupScrollListener();
        }
        // A page shorter than 30 is the last one, so endless loading stops; a reset re-adds the
        // listener.
        if (alarms.size() < Api.DEFAULT_PAGE_SIZE) {
            rvAlarms.removeOnScrollListener(scrollListener);
        }
        if (reset) {
            // A reset replaces the adapter contents; a later page is appended after the items
            // already shown.
            alarmsAdapter.updateData(alarms);
        } else {
            alarmsAdapter.addData(alarms);
        }
    }

    @Override
    public void showAddAlarmSuccess(String title) {
        Log.v(TAG, "[addAlarm] successful!");
        if (getActivity() == null) {
            return;
        }
        DialogUtil.showOkDialog(getChildFragmentManager(),
                getString(R.string.alarm_added_title),
                getString(R.string.alarm_added_text, title), null);
    }

    @Override
    public void showAddAlarmFailedNeutral() {
        DialogUtil.showOkDialog(getChildFragmentManager(),
                getString(R.string.alarm_not_added_general),
                getString(R.string.alarm_not_added_message_79), null);
    }

    @Override
    public void showAlarmAlreadyExisting() {
        DialogUtil.showOkDialog(getChildFragmentManager(),
                getString(R.string.alarm_not_added_title),
                getString(R.string.alarm_not_added_message_81), null);
    }

    @Override
    public void showAddAlarmFailed() {
        DialogUtil.showOkDialog(getChildFragmentManager(),
                getString(R.string.alarm_not_added_title),
                getString(R.string.alarm_not_added_message), null);
    }

    @Override
    public void showDeleteAlarmSuccess(AlarmData alarmData) {
        if (getActivity() == null) {
            return;
        }
        // The item is removed locally at once; the presenter then calls refreshLists, which
        // reloads page 0 anyway.
        alarmsAdapter.removeItem(alarmData);
        Snackbar.make(rvAlarms, getString(R.string.alarm_deleted), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showDeleteAlarmFailed() {
        Snackbar.make(rvAlarms, getString(R.string.alarm_delete_failed), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLogin() {
        // Login is opened through the EventAlarm navigator rather than through the host activity.
        EventAlarm.get().navigator().showLogin();
    }

    @Override
    public void showLoadingView(boolean show) {
        // Drives the SwipeRefreshLayout spinner, the same one a pull-to-refresh shows.
        refreshLayout.setRefreshing(show);
    }

    @Override
    public void refreshLists() {
        Log.v(TAG, "[refreshLists]");
        // Called by pull-to-refresh, by connectivity recovery and by the presenter after an add or
        // delete; unlike onResume it also reloads the event count.
        loadAlarms(0, true);
        loadNumberOfEvents();
    }

    @Override
    public void showAlarmDetail(AlarmData alarmData, boolean isNew) {

    }

    @Override
    public void showEmptyView() {
        // Shown after an empty or failed first page; loadAlarms hides it again at the start of
        // every load attempt.
        emptyView.setVisibility(View.VISIBLE);
        rvAlarms.setVisibility(View.GONE);
    }

    @Override
    public void onAlarmStatusClicked() {
        AlarmDetailActivity.init(getActivity(), AlarmDetailActivity.Type.ALL);
    }

    public void reloadAlarmList() {
        Log.v(TAG, "[reloadAlarmList]");
        // Attaching the view here lets the count request through even when this runs from
        // onCreateView before onResume, while the list load is skipped until the fragment is
        // resumed.
        presenter.takeView(this);
        loadAlarms(0, true);
        loadNumberOfEvents();
    }
}
