/*
 * Shows an endlessly paged, pull-to-refresh list of either new or all alarms; the type comes from
 * the fragment arguments. On resume it attaches itself to a shared presenter and asks for the
 * first page, and the presenter answers through the contract's view methods. As the user scrolls,
 * further pages are requested with the adapter's item count as the index, and a page shorter than
 * a full page ends that. Clicks and deletions go through the presenter, and a finished delete
 * reloads the whole list. The location argument is only handed on when an alarm's events are
 * opened.
 */
package com.zalledor.ticket.wien.alarms;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.zalledor.ticket.wien.network.Api;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.utils.DialogUtil;
import com.zalledor.ticket.wien.widgets.EmptyView;
import com.melvitra.android.library.recyclerviewutils.endless.EndlessRecyclerViewOnScrollListener;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.List;

/**
 * Serves as the presenter's view and also as the listener for the adapter's row actions and the
 * status row.
 */
public class AlarmListFragment extends Fragment implements AlarmListContract.View, AlarmAdapter.AlarmInteractionListener, AlarmStatusViewholder.AlarmStatusInteractionListener {

    private static final String TAG = "AlarmListFragment";

    // Keys
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_LOCATION = "KEY_LOCATION";

    @BindView(R.id.rv_alarms)
    protected RecyclerView alarmsRv;
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.view_empty)
    protected EmptyView emptyView;
    @BindView(R.id.container_status)
    protected View root;

    /**
     * Not bound by ButterKnife; onCreateView looks these up inside root after binding.
     */
    protected TextView tvTitle;
    protected TextView tvStatus;

    /**
     * Built with the fragment rather than the view, so setupList attaches this same adapter to
     * each newly inflated RecyclerView.
     */
    protected final AlarmAdapter alarmAdapter = new AlarmAdapter(this, this,false);
    /**
     * get hands back one shared presenter, so the fragment that called takeView last receives its
     * results.
     */
    private final AlarmListContract.Presenter presenter = AlarmListPresenter.get(UseCaseHandler.getInstance());
    /**
     * Kept so a later reset can remove this listener before adding a new one.
     */
    private EndlessRecyclerViewOnScrollListener scrollListener;
    private LinearLayoutManager linearLayoutManager;
    private AlarmDetailActivity.Type type;
    private int location;

    /**
     * The type is stored as a Serializable and the location as an int; onCreate reads both back.
     */
    public static AlarmListFragment newInstance(AlarmDetailActivity.Type type, int location) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TYPE, type);
        bundle.putInt(KEY_LOCATION, location);
        AlarmListFragment alarmListFragment = new AlarmListFragment();
        alarmListFragment.setArguments(bundle);
        return alarmListFragment;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = (AlarmDetailActivity.Type) getArguments().getSerializable(KEY_TYPE);
            location = getArguments().getInt(KEY_LOCATION);
        }

        // With no type the screen cannot pick a list, so it asks the activity to go back.
        if (type == null) {
            getActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarms, container, false);
        ButterKnife.bind(this, view);

        // Both views sit inside the status container, so root has to be bound before this lookup.
        tvTitle = root.findViewById(R.id.tv_status_title);
        tvStatus = root.findViewById(R.id.tv_status_message);

        // These setup steps use the bound views and fields, so they must run after
        // ButterKnife.bind.
        setupPullToRefresh();
        setupList();
        setupStatus();

        return view;
    }

    private void setupStatus() {
        tvTitle.setText(getString(R.string.alarm_list_status_title));

        // The status text resource is parsed as HTML so that its markup is rendered.
        tvStatus.setText(Html.fromHtml(getString(R.string.alarm_list_status_text)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching comes first because the presenter's load returns early while no view is set.
        presenter.takeView(this);
        // Every resume reloads from index 0 with reset, which replaces whatever rows the list
        // showed.
        presenter.loadAlarms(0, true, type);
        EventAlarm.get().analytics().page(getActivity(), "List Alarms");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Later presenter callbacks then find no view and are dropped.
        presenter.dropView();
    }

    private void setupList() {
        // Tells the adapter whether it shows new alarms, matching the type the presenter will
        // load.
        alarmAdapter.setNewEvents(type == AlarmDetailActivity.Type.NEW);
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        alarmsRv.setLayoutManager(linearLayoutManager);
        alarmsRv.setAdapter(alarmAdapter);

        // Only an activity implementing EventsScrollListener is told whether the list is at its
        // top; canScrollVertically(-1) is false exactly when nothing is left above.
        if (getActivity() instanceof EventsScrollListener) {
            alarmsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    ((EventsScrollListener) getActivity()).onScrolled(!recyclerView.canScrollVertically(-1), null);
                }
            });
        }
    }

    private void setupPullToRefresh() {
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts paging at index 0 and replaces the list.
                loadAlarms(true);
            }
        });
    }

    private void loadAlarms(boolean reset) {
        // A next page starts at the item count; with 30 items the request uses index 30.
        int index = reset ? 0 : alarmAdapter.getItemCount();
        Log.i(TAG, "[loadAlarms] reset = " + reset + ", index = " + index + ", pageSize = 30");
        presenter.loadAlarms(index, reset, type);
    }

    /**
     * Runs on every reset page, so the previous endless listener is removed first; otherwise the
     * old and new listeners would both react to scrolling.
     */
    protected void setScrollListener() {
        if (scrollListener != null) {
            alarmsRv.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewOnScrollListener(0) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.v(TAG, "[onLoadMore] " + page + ", " + totalItemsCount);
                // With zero or one item no further page is requested.
                if (alarmAdapter.getItemCount() > 1) {
                    loadAlarms(false);
                }
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {
                // Pull to refresh stays enabled only while the first item is fully visible.
                refreshLayout.setEnabled(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        };
        alarmsRv.addOnScrollListener(scrollListener);
    }

    @Override
    public void onAlarmClicked(AlarmData alarm, boolean newEvents) {
        presenter.onClickedAlarm(alarm, newEvents);
    }

    @Override
    public void onAlarmDeleted(final AlarmData alarm, boolean confirm) {
        // confirm true defers the delete to the listener given to the dialog; false deletes at
        // once.
        if (confirm) {
            DialogUtil.showDialog(getChildFragmentManager(),
                    getString(R.string.alarm_delete_title),
                    getString(R.string.alarm_delete_message),
                    getString(R.string.alarm_delete),
                    getString(R.string.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.onClickedDeleteAlarm(alarm);
                    dialog.dismiss();
                }
            });
        } else {
            presenter.onClickedDeleteAlarm(alarm);
        }
    }

    @Override
    public void onAlarmStatusClicked() {
    }

    /**
     * A reset page replaces the data and installs a fresh endless listener; any other page is
     * appended.
     */
    @Override
    public void showAllAlarms(List<AlarmData> alarms, boolean reset) {
        hideEmptyView();

        if (reset) {
            alarmAdapter.updateData(alarms);
            setScrollListener();
        } else {
            alarmAdapter.addData(alarms);
        }

        // A page shorter than 30 is taken as the last one, so endless loading stops; a reset
        // re-adds the listener. Pull to refresh, which that listener switched, stays allowed.
        if (alarms.size() < Api.DEFAULT_PAGE_SIZE && scrollListener != null) {
            alarmsRv.removeOnScrollListener(scrollListener);
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void showNewAlarms(List<AlarmData> alarms, boolean reset) {
        hideEmptyView();

        if (reset) {
            alarmAdapter.updateData(alarms);
            setScrollListener();
        } else {
            alarmAdapter.addData(alarms);
        }

        if (alarms.size() < Api.DEFAULT_PAGE_SIZE && scrollListener != null) {
            alarmsRv.removeOnScrollListener(scrollListener);
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void showAlarmDetail(AlarmData alarm) {
        // A null alarm is ignored.
        if (alarm == null) {
            return;
        }
        // Events can only be opened from an AlarmDetailActivity; it gets the alarm's id and title
        // together with the location from the arguments.
        if (getActivity() instanceof AlarmDetailActivity) {
            ((AlarmDetailActivity) getActivity()).showAlarmEvents(alarm.itemId, alarm.title, location);
        }
    }

    @Override
    public void showAlarmDeleted(AlarmData alarm) {
        // Once the fragment is detached, getActivity returns null and getString would throw, so
        // the result is dropped.
        if (getActivity() == null) {
            return;
        }
        // The row disappears at once, and then a reset reload replaces the whole list.
        alarmAdapter.removeItem(alarm);
        Snackbar.make(alarmsRv, getString(R.string.alarm_deleted), Snackbar.LENGTH_LONG).show();
        loadAlarms(true);
    }

    @Override
    public void showAlarmDeleteFailed(AlarmData alarm) {
        if (getActivity() == null) {
            return;
        }
        Snackbar.make(alarmsRv, getString(R.string.alarm_delete_failed), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoadingView(boolean show) {
        // The refresh spinner also serves as the loading indicator for the first load and for
        // later pages.
        refreshLayout.setRefreshing(show);
    }

    @Override
    public void showEmptyView() {
        // Only visibility changes here; the adapter keeps any rows it already had.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLogin() {
        EventAlarm.get().navigator().showLogin();
    }
}
