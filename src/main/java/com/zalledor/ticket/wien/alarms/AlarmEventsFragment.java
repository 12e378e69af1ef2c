/*
 * Shows a paged, pull-to-refresh list of the events belonging to one alarm, given by its id, title
 * and location arguments. It attaches to the shared AlarmEventPresenter in onResume and reloads
 * from the first page each time. Later pages are requested by an endless-scroll listener using the
 * adapter's item count as the paging index. showEventList replaces or appends data and detaches
 * that listener once a short page arrives. Clicks go to the presenter, which calls back
 * showEventDetail to open DetailActivity, with a shared-element transition when both view pairs
 * are given.
 */
package com.zalledor.ticket.wien.alarms;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.zalledor.ticket.wien.interfaces.EventsScrollListener;
import com.zalledor.ticket.wien.network.Api;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.zalledor.ticket.wien.widgets.EmptyView;
import com.melvitra.android.library.recyclerviewutils.endless.EndlessRecyclerViewOnScrollListener;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.List;

public class AlarmEventsFragment extends Fragment implements AlarmEventContract.View, EventAdapter.EventInteractionListener {

    private final static String TAG = "AlarmEventsFragment";

    private final int RQ_FILTER = 1328;

    @BindView(R.id.rv_events)
    protected RecyclerView eventsRv;

    @BindView(R.id.view_empty)
    protected EmptyView emptyView;

    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;

    protected EventAdapter eventAdapter;
    protected EndlessRecyclerViewOnScrollListener scrollListener;
    protected LinearLayoutManager linearLayoutManager;
    private String title, alarmId;
    private int location;

    ConnectivityChangedReceiver receiver;

    private static final String KEY_ALARM_TITLE = "KEY_ALARM_TITLE";
    private static final String KEY_ALARM_ID = "KEY_ALARM_ID";
    private static final String KEY_ALARM_LOCATION = "KEY_ALARM_LOCATION";

    /**
     * The shared singleton from AlarmEventPresenter.get, so only the fragment that last called
     * takeView receives results.
     */
    private final AlarmEventContract.Presenter presenter = AlarmEventPresenter.get(UseCaseHandler.getInstance());

    /**
     * The argument keys match what onCreate reads back; newInstance is the way title, id and
     * location reach this fragment.
     */
    public static AlarmEventsFragment newInstance(String alarmTitle, String alarmId, int location) {
        AlarmEventsFragment fragment = new AlarmEventsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_ALARM_ID, alarmId);
        bundle.putString(KEY_ALARM_TITLE, alarmTitle);
        bundle.putInt(KEY_ALARM_LOCATION, location);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        if (getArguments() != null) {
            this.title = getArguments().getString(KEY_ALARM_TITLE);
            this.alarmId = getArguments().getString(KEY_ALARM_ID);
            this.location = getArguments().getInt(KEY_ALARM_LOCATION);
        }

        // Without an alarm id the host is asked to go back; onCreate still returns normally after
        // this.
        if (alarmId == null) {
            getActivity().onBackPressed();
        }

    }

    @Nullable
    @Override
    public android.view.View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_events, container, false);
        ButterKnife.bind(this, view);

        setupList();
        // Sets the plain description first; the next line replaces it with the text formatted with
        // the alarm title.
        setupEmptyView();

        emptyView.setDescription(String.format(getString(R.string.alarm_detail_no_events_found), title));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is attached on every resume but dropped only in onDestroy, and the list is
        // reloaded from index 0 on every resume.
        presenter.takeView(this);

        loadAlarmEvents(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dropView();
    }

    private void setupList() {
        eventAdapter = new EventAdapter(getContext(), this, null, true);

        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        eventsRv.setLayoutManager(linearLayoutManager);

        eventsRv.setAdapter(eventAdapter);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAlarmEvents(true);
            }
        });

        // Scrolling is reported only to hosts that implement EventsScrollListener: whether the
        // list is at its top, and the formatted start date of the first visible event, or null
        // when no item is found.
        if (getActivity() instanceof EventsScrollListener) {
            eventsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    EventData data = eventAdapter.getItem(linearLayoutManager.findFirstVisibleItemPosition());
                    ((EventsScrollListener) getActivity()).onScrolled(!recyclerView.canScrollVertically(-1),
                            data == null ? null : data.formattedStartDate(getContext()));
                }
            });
        }
    }

    /**
     * With reset the paging index is 0; otherwise it is the number of items already shown. For
     * example, after two full pages of 30 the next request uses index 60.
     */
    private void loadAlarmEvents(boolean reset) {
        // Hidden before each load, so an earlier error view does not stay over fresh results.
        emptyView.setVisibility(View.GONE);

        int index = 0;
        if (!reset) {
            index = eventAdapter.getItemCount();
        }

        // Only logged; the page size of 30 is also used in the scroll listener and in
        // showEventList.
        int pagesize = Api.DEFAULT_PAGE_SIZE;

        Log.i(TAG, "[loadAlarmEvents] reset = " + reset + ", index = " + index + ", pageSize = " + pagesize);

        // The presenter itself skips a request with a non-zero index while offline, turning off
        // only the refresh spinner.
        presenter.loadEvents(alarmId, index, reset, location);
    }

    protected void setupEmptyView() {
        emptyView.setDescription(getString(R.string.alarm_detail_no_events_found));
    }

    private void setupScrollListener() {
        // Removes only the earlier endless-scroll listener; the one that reports scrolling to the
        // activity in setupList stays.
        if (scrollListener != null) {
            eventsRv.removeOnScrollListener(scrollListener);
        }
        // A fresh listener is added on each reset so its scroll state starts over with the new
        // data.
        eventsRv.addOnScrollListener(scrollListener = new EndlessRecyclerViewOnScrollListener(30) {

            @Override
            public void onLoadMore(final int i, final int i1) {
                Log.i(TAG, "[onLoadMore] -Events- i: " + i + ", i1: " + i1 + ", i%results=" + (i % Api.DEFAULT_PAGE_SIZE));
                loadAlarmEvents(false);
            }

            @Override
            public void onScroll(final RecyclerView recyclerView, final int i, final int i1) {

            }
        });

    }


    @Override
    public void showLoadingError() {
        // The list is left as it was; only the empty view, with its no-events text, is shown on
        // top.
        emptyView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showLoadingView(boolean show) {
        // Drives the swipe-refresh spinner for both pull-to-refresh and paged loads.
        refreshLayout.setRefreshing(show);
    }

    @Override
    public void showEventList(List<EventData> events, boolean reset) {
        if (getActivity() == null) {
            return;
        }

        Log.i(TAG, "[getEvents - onListLoaded] " + events.size());

        eventsRv.setVisibility(android.view.View.VISIBLE);

        // A reset page replaces the adapter data and re-arms endless scrolling; any other page is
        // appended.
        if (reset) {
            eventAdapter.updateData(events);
            setupScrollListener();
        } else {
            eventAdapter.addData(events);
        }

        // A page shorter than DEFAULT_PAGE_SIZE is taken as the last one, so paging stops. For
        // example, 12 events detach the listener, while a full page keeps it, and the next request
        // may then return 0 events.
        if (events.size() < Api.DEFAULT_PAGE_SIZE) {
            if (scrollListener != null) {
                eventsRv.removeOnScrollListener(scrollListener);
            }
        }
    }

    @Override
    public void showEventDetail(EventData eventData, Pair<android.view.View, String> imagePair, Pair<android.view.View, String> infoPair) {

        // Skipped when the fragment is detached or the event is null.
        if (getActivity() == null || eventData == null)  {
            return;
        }

        EventAlarm.get().analytics().event("Event", "show_detail", eventData.title);

        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle bundle = new Bundle();
        // The keys the detail screen is started with; the event's item id and provider id are all
        // it receives.
        bundle.putString("KEY_EVENT_ID", eventData.itemId);
        bundle.putLong("KEY_PROVIDER_ID", eventData.itemproviderid);
        intent.putExtras(bundle);

        // The scene transition needs both shared views; with either pair missing a plain start is
        // used.
        if (imagePair != null && infoPair != null) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imagePair, infoPair).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void showLogin() {
        // Local login data is cleared before the login screen is opened.
        UserSettings.logout(getContext());
        IntentUtil.showLogin(getActivity(), true);
    }

    @Override
    public void onClickedEvent(EventData item, Pair<android.view.View, String> imagePair, Pair<android.view.View, String> infoPair) {
        // Goes through the presenter, which calls showEventDetail only while a view is attached.
        presenter.onEventClicked(item, imagePair, infoPair);
    }

    @Override
    public void loadFeaturedEvents(int errordelay) {

    }

    @Override
    public void loadLooseEvents(int errordelay) {

    }
}
