/*
 * Shows the charts list with a swipe-to-refresh control and an empty view, and forwards user
 * actions to a presenter shared by every instance, which calls back through the view methods. A
 * stored Austria-or-local choice picks the source: the Austria path calls the presenter directly,
 * while the local path goes through the permission dispatcher, then a last known coarse location,
 * then the presenter. The view attaches in onCreateView and onResume and detaches in onDestroy. An
 * online/offline receiver is registered in onStart and removed in onStop.
 */
package com.zalledor.ticket.wien.trends;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.interfaces.EventsScrollListener;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.model.ChartData;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.trends.ui.ChartsAdapter;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.LocationUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.zalledor.ticket.wien.widgets.EmptyView;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ChartsFragment extends Fragment implements ChartsContract.View, ChartsAdapter.ChartsInteractionListener, ConnectivityChangedReceiver.OnlineOfflineListener {
	private static final String TAG = "ChartsFragment";
	private static final int RQ_LOCATION_PERMISSIONS = 3732;
	@BindView(R.id.refresh_layout)
	protected SwipeRefreshLayout refreshLayout;
	@BindView(R.id.root)
	protected View root;
	@BindView(R.id.view_empty)
	EmptyView emptyView;
	@BindView(R.id.rv_charts)
	RecyclerView chartsRv;

	/**
	 * Same instance for every fragment, so the presenter only talks to whichever fragment last
	 * called takeView.
	 */
	private final ChartsContract.Presenter presenter = ChartsPresenter.get(UseCaseHandler.getInstance());
	ConnectivityChangedReceiver receiver;

	private ChartsAdapter chartsAdapter;
	/**
	 * Source choice: true loads the general list, false loads charts for the device location; it
	 * is set by selectionChanged and reused on each resume and refresh.
	 */
	boolean isAustriaSelected = true;

	public static ChartsFragment newInstance() {
		return new ChartsFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_charts, container, false);
		ButterKnife.bind(this, view);
		getActivity().setTitle(R.string.charts);
		setupList();
		setupPullToRefresh();
		presenter.takeView(this);
		// Lets the presenter choose between the first-visit empty view and an immediate load; on a
		// first visit nothing loads until the empty view's button is pressed.
		presenter.onFirstTimeEntered(UserSettings.isFirstTimeTrend(getContext()));
		return view;
	}



	@Override
	public void onResume() {
		super.onResume();
		// Reattach on every resume, since another fragment instance may have taken or dropped the
		// shared presenter's view. The host's toggle shows the stored choice that loads below.
		presenter.takeView(this);
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).selectAustria(isAustriaSelected);
		}
		// First-visit users stay on the empty view; everyone else gets a fresh load of the stored
		// choice on every resume.
		if (!UserSettings.isFirstTimeTrend(getContext())) {
			loadCharts(isAustriaSelected);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If no other instance took the view since, late presenter callbacks find it null and do
		// nothing.
		presenter.dropView();
	}

	private void setupList() {
		emptyView.setVisibility(View.GONE);
		chartsRv.setVisibility(View.VISIBLE);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		chartsRv.setLayoutManager(layoutManager);
		chartsAdapter = new ChartsAdapter(this);
		chartsRv.setAdapter(chartsAdapter);

		// Added only when the host can receive it; each scroll reports true once the list cannot
		// scroll further up, meaning it is at the top.
		if (getActivity() instanceof EventsScrollListener) {
			chartsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					((EventsScrollListener) getActivity()).onScrolled(!recyclerView.canScrollVertically(-1), null);
				}
			});
		}
	}

	private void setupPullToRefresh() {
		refreshLayout.setColorSchemeColors(
				ContextCompat.getColor(getContext(), R.color.colorPrimary)
		);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads whichever source is currently selected, so a swipe on the local list
				// asks for the location again.
				loadCharts(isAustriaSelected);
			}
		});
	}

	private void loadCharts(boolean austria) {
		if(austria) {
			presenter.loadCharts();
		} else {
			// The swipe already turned the spinner on, and if permission is refused or no location
			// arrives nothing else would turn it off. So it is cleared here, and the presenter
			// turns it on again once a location is passed in.
			refreshLayout.setRefreshing(false);
			ChartsFragmentPermissionsDispatcher.getLocationWithPermissionCheck(this);
		}
	}

	/**
	 * Called by the dispatcher when the location request is refused; shows a message and moves the
	 * host's toggle back to Austria.
	 */
	@OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
	public void showDeniedForLocation() {
		Snackbar.make(root, getString(R.string.charts_no_location), Snackbar.LENGTH_LONG).show();
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).selectAustria(true);
		}

	}

	/**
	 * Only reached once the dispatcher confirms the coarse location permission. Each outcome
	 * either passes the location to the presenter or shows the same message and moves the toggle
	 * back to Austria.
	 */
	@NeedsPermission(value = Manifest.permission.ACCESS_COARSE_LOCATION)
	public void getLocation() {
		LocationUtil.getLastLocationFromFusedLocation(getActivity(), new LocationUtil.LocationReceivedListener() {
			@Override
			public void onLocationReceived(Location location) {
				presenter.loadLocalCharts(location);
			}

			@Override
			public void onLocationDisabled() {
				Snackbar.make(root, getString(R.string.charts_no_location), Snackbar.LENGTH_LONG).show();
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).selectAustria(true);
				}
			}

			@Override
			public void onLocationNotAvailable() {
				Snackbar.make(root, getString(R.string.charts_no_location), Snackbar.LENGTH_LONG).show();
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).selectAustria(true);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Must be forwarded so the dispatcher can finish the location flow started with its own
		// request code.
		ChartsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Stores the choice even while hidden; a hidden fragment then loads it in onResume instead of
	 * here.
	 */
	public void selectionChanged(boolean austria) {
		isAustriaSelected = austria;
		if(isVisible())
			loadCharts(austria);
	}

	@Override
	public void onItemSelected(ChartData data) {
		presenter.onItemSelected(data);
	}

	@Override
	public void onVoted(@Nullable ChartData data, boolean positive, int position) {
		// Ignores taps once detached or on rows without data, so the presenter never receives a
		// null chart.
		if(getActivity() == null || data == null) {
			return;
		}
		presenter.doVoting(data, positive, position);
	}

	@Override
	public void deleteVote(@Nullable ChartData data, int position) {
		if(getActivity() == null || data == null) {
			return;
		}
		presenter.deleteVote(data, position);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof MainActivity) {
			// Tells the host about a slow or missing connection right away, passing a second
			// reading of the same check, before the receiver below takes over reporting changes.
			if (!CapabilitiesUtil.isConnectedFast(getContext())) {
				((MainActivity) getActivity()).handleStateChange(CapabilitiesUtil.isConnectedFast(getContext()));
			}

			receiver = OnlineOfflineUtil.registerListener(getActivity(), this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (receiver != null) {
			OnlineOfflineUtil.unregisterReceiver(getActivity(), receiver);
		}
	}

	@Override
	public void changedState(boolean isOnline) {
		if(getActivity() instanceof  MainActivity) {
			((MainActivity) getActivity()).handleStateChange(isOnline);
		}
	}

	@Override
	public void showCharts(List<ChartData> charts) {
		// Replaces the adapter's rows; later vote callbacks address rows by position in this list.
		chartsAdapter.setData(charts);
	}

	@Override
	public void showLoadingView(boolean visible) {
		refreshLayout.setRefreshing(visible);
	}

	@Override
	public void showLoadingError() {
		// Empty results and non-login errors both clear the rows instead of showing a message.
		chartsAdapter.resetData();
	}

	@Override
	public void showItemDetail(ChartData chart) {
		if(getActivity() == null || chart == null) {
			return;
		}
		Log.v(TAG, "[onItemClicked] name: " + chart.title + ", itemid: " + chart.itemId);
		final Intent intent = new Intent(getActivity(), DetailActivity.class);
		final Bundle bundle = new Bundle();
		// The detail screen receives the event id and provider id under these keys.
		bundle.putString("KEY_EVENT_ID", chart.itemId);
		bundle.putLong("KEY_PROVIDER_ID", chart.itemproviderid);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void setVoting(int position, boolean positive) {
		chartsAdapter.setVoting(position, positive);
	}

	@Override
	public void showVotingFailed(int position) {
		// Asks the adapter to reset the row's vote at this position, then shows the failure.
		chartsAdapter.resetVoting(position);
		Snackbar.make(root, getString(R.string.charts_vote_failed), Snackbar.LENGTH_LONG).show();
	}

	@Override
	public void deleteVote(int position) {
		chartsAdapter.deleteVote(position);
	}

	@Override
	public void showDeleteVotingFailed(int position) {
		chartsAdapter.resetVoting(position);
		Snackbar.make(root, getString(R.string.charts_vote_delete_failed), Snackbar.LENGTH_LONG).show();
	}

	@Override
	public void showLogin() {
		if(getActivity() != null) {
			IntentUtil.showLogin(getActivity(), true);
		}
	}

	@Override
	public void showFirstTime(boolean isFirstTime) {
		// On a first visit the host's Austria/local switch stays hidden until the user leaves the
		// empty view; otherwise the page view is logged and the selected charts load at once.
		if(isFirstTime) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).setChartSelectionVisible(false);
			}
		} else {
			EventAlarm.get().analytics().page(getActivity(), "List Charts Austria");
			loadCharts(isAustriaSelected);
		}
	}

	@Override
	public void showEmptyView(boolean visible) {
		if(visible) {
			emptyView.setVisibility(View.VISIBLE);
			// A new listener is added each time the empty view is shown. A click records that the
			// first visit is over, reveals the switch and loads the selected charts.
			emptyView.addOnButtonGoToClickedListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getActivity() == null) {
						return;
					}
					if (getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).setChartSelectionVisible(true);
					}
					UserSettings.setFirstTimeTrend(getContext());
					loadCharts(isAustriaSelected);
				}
			});
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showCharts(boolean visible) {
		chartsRv.setVisibility(visible? View.VISIBLE : View.GONE);
	}
}
