/*
 * Shows the paged bargains list, forwards user actions to the shared presenter and renders the
 * states it reports. The fragment attaches itself in onResume, which also requests the first page,
 * and detaches in onDestroy. Pull-to-refresh, the reload dialog and a post after list setup also
 * request the first page with offset 0 and clear set. After a fresh page arrives, an
 * endless-scroll listener asks for more using the current item count as the offset. That listener
 * is removed once a page comes back shorter than the page size. Between onStart and onStop a
 * connectivity receiver relays online and offline changes to MainActivity.
 */
package com.zalledor.ticket.wien.bargains;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.bargains.ui.BargainAdapter;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.interfaces.EventsScrollListener;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.Api;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.DialogUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.zalledor.ticket.wien.widgets.EmptyView;
import com.melvitra.android.library.recyclerviewutils.endless.EndlessRecyclerViewOnScrollListener;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.List;

public class BargainsFragment extends Fragment implements BargainContract.View,
        BargainAdapter.BargainListener, ConnectivityChangedReceiver.OnlineOfflineListener {
    private static final String TAG = "BargainsFragment";

    /**
     * This is the shared singleton, so its attached view outlives this fragment instance unless
     * dropped.
     */
    private final BargainContract.Presenter presenter;

    /**
     * Set in onStart only when the host is MainActivity, and otherwise left null, which onStop
     * checks.
     */
    ConnectivityChangedReceiver receiver;

    @BindView(R.id.rv_bargains)
    RecyclerView bargainsRv;
    LinearLayoutManager linearLayoutManager;
    BargainAdapter bargainAdapter;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.bargains_view_empty)
    EmptyView emptyView;

    /**
     * Null until the first fresh list arrives, then rebuilt on every load with clear set.
     */
    private EndlessRecyclerViewOnScrollListener scrollListener;

    public static BargainsFragment newInstance() {
        return new BargainsFragment();
    }

    /**
     * The presenter and adapter are created once per fragment instance, so the adapter and its
     * data are kept when the view is inflated again.
     */
    public BargainsFragment() {
        this.presenter = BargainPresenter.get(UseCaseHandler.getInstance());
        this.bargainAdapter = new BargainAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bargains, container, false);

        ButterKnife.bind(this, view);

        getActivity().setTitle(R.string.bargains);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupList();
        setupPullToRefresh();
    }

    private void setupList() {
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        bargainsRv.setLayoutManager(linearLayoutManager);
        bargainsRv.setAdapter(bargainAdapter);

        if (getActivity() instanceof EventsScrollListener)
            bargainsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

        // Runs the first-page request later on the UI thread, after view setup has returned.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadBargains();
            }
        });
    }

    private void setupPullToRefresh() {
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(EventAlarm.get(), R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBargains();
            }
        });
    }

    /**
     * Offset 0 with clear set replaces the list, and a successful result installs a new
     * endless-scroll listener.
     */
    private void loadBargains() {
        presenter.loadBargains(0, true);
    }

    /**
     * Removing the previous listener first leaves at most one paging listener attached after each
     * refresh.
     */
    private void setScrollListener() {
        if (scrollListener != null)
            bargainsRv.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessRecyclerViewOnScrollListener(0) {
            @Override
            public void onLoadMore(int currentPage, int totalItemCount) {
                Log.v(TAG, "[onLoadMore] -Bargains- currentPage: " + currentPage + ", totalItemCount: " + totalItemCount);
                // The number of items already loaded is the offset; with 40 items shown, the next
                // request asks from offset 40.
                presenter.loadBargains(totalItemCount, false);
            }

            @Override
            public void onScroll(RecyclerView view, int deltaX, int deltaY) {
                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward swipe in the middle of the list scrolls instead of refreshing.
                refreshLayout.setEnabled(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        };
        bargainsRv.addOnScrollListener(scrollListener);
    }

    //region BargainAdapter Callbacks
    @Override
    public void onItemClicked(EventData item) {
        presenter.onItemClicked(item);
    }

    @Override
    public void onCountdownExpired() {
        presenter.onCountdownExpired();
    }
    //endregion

    //region ConnectivityChangedReceiver
    @Override
    public void onStart() {
        super.onStart();
        // Register receiver for connectivity state changes
        if (getActivity() instanceof MainActivity) {
            // MainActivity is told the current state only when the connection is not fast, and in
            // that branch the value passed is false.
            if (!CapabilitiesUtil.isConnectedFast(getContext()))
                ((MainActivity) getActivity()).handleStateChange(
                        CapabilitiesUtil.isConnectedFast(getContext()));
            receiver = OnlineOfflineUtil.registerListener(getActivity(), this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister connectivity receiver
        if (receiver != null)
            OnlineOfflineUtil.unregisterReceiver(getActivity(), receiver);
    }

    /**
     * Called by the receiver on each connectivity change; only a MainActivity host reacts.
     */
    @Override
    public void changedState(boolean isOnline) {
        // Update UI
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).handleStateChange(isOnline);
        }
    }
    //endregion

    //region BargainContract View Callbacks
    @Override
    public void showBargains(List<EventData> bargains, boolean clear) {
        // Results can arrive after the fragment has left its activity, and they are dropped then.
        if (getActivity() == null)
            return;

        Log.v(TAG, "[showBargains] size: " + bargains.size());
        emptyView.setVisibility(View.GONE);
        // A fresh load replaces the adapter contents and installs a new paging listener; otherwise
        // the page is appended.
        if (clear) {
            bargainAdapter.setData(bargains);
            setScrollListener();
        } else
            bargainAdapter.addData(bargains);

        // A page with fewer than 30 items is the last one
        if (bargains.size() < Api.DEFAULT_PAGE_SIZE && scrollListener != null)
            bargainsRv.removeOnScrollListener(scrollListener);
    }

    @Override
    public void showItem(EventData item) {
        // A null item or a detached fragment opens nothing.
        if (getActivity() == null || item == null)
            return;

        Intent intent = new Intent(getActivity(), DetailActivity.class);

        Bundle bundle = new Bundle();
        // DetailActivity receives the event id and the provider id under these extras keys.
        bundle.putString("KEY_EVENT_ID", item.itemId);
        bundle.putLong("KEY_PROVIDER_ID", item.itemproviderid);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void showCountdownExpired() {
        if (getActivity() == null)
            return;

        // Confirming the dialog reloads the list from offset 0.
        DialogUtil.showOkDialog(getChildFragmentManager(),
                getString(R.string.bargain_reload_list_title),
                getString(R.string.bargain_reload_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadBargains();
                    }
                });
    }

    @Override
    public void showLoading(boolean active) {
        // The refresh layout's spinner is the loading indicator both for refreshes and for later
        // pages.
        refreshLayout.setRefreshing(active);
    }

    @Override
    public void showNoData() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        // Errors share the empty view with the no-data state, and the list itself is left as it
        // was.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLogin() {
        // Stored credentials are cleared even if the fragment is detached; the login screen opens
        // only when there is an activity.
        UserSettings.logout(getContext());

        if (getActivity() != null)
            IntentUtil.showLogin(getActivity(), true);
    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();
        // The view must be attached before loading, because the presenter returns without
        // requesting anything while no view is attached.
        presenter.takeView(this);

        loadBargains();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here makes the shared presenter drop late results instead of calling a
        // destroyed fragment.
        presenter.dropView();
    }
}
