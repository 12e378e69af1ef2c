/*
 * Loads chart lists and sends or removes votes by running use cases through a UseCaseHandler, then
 * tells the attached view what to show. One process-wide instance serves every fragment: takeView
 * attaches the latest view and dropView clears it. Every entry point and result callback returns
 * early while the view is null, so results arriving after detach are dropped. Both list loads
 * handle outcomes the same way: empty lists and errors clear the list, while rejected credentials
 * log the user out and open login.
 */
package com.zalledor.ticket.wien.trends;

import android.location.Location;
import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.model.ChartData;
import com.zalledor.ticket.wien.trends.domain.usecase.DeleteVote;
import com.zalledor.ticket.wien.trends.domain.usecase.DoVoting;
import com.zalledor.ticket.wien.trends.domain.usecase.GetCharts;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

public class ChartsPresenter implements ChartsContract.Presenter {
	private final static String TAG = "ChartsPresenter";
	private ChartsContract.View view;
	private final UseCaseHandler useCaseHandler;
	private static ChartsPresenter instance;

	private ChartsPresenter(final UseCaseHandler useCaseHandler) {
		this.useCaseHandler = useCaseHandler;
	}

	/**
	 * The handler only matters on the first call; later calls return the existing instance with
	 * its original handler.
	 */
	public static ChartsPresenter get(UseCaseHandler handler) {
		if (instance == null) {
			instance = new ChartsPresenter(handler);
		}
		return instance;
	}

	@Override
	public void takeView(ChartsContract.View view) {
		this.view = view;
	}

	@Override
	public void dropView() {
		view = null;
	}

	@Override
	public void loadCharts() {
		Log.v(TAG, "[loadCharts]");
		if(view == null) {
			return;
		}
		// Switches from the first-visit empty view to the list before the spinner starts, since
		// this path also runs from the empty view's button.
		view.showEmptyView(false);
		view.showCharts(true);
		view.showLoadingView(true);
		final GetCharts.RequestValues requestValues = new GetCharts.RequestValues();
		useCaseHandler.execute(new GetCharts(EventAlarm.get().chartDataSource()),
				requestValues, new UseCase.UseCaseCallback<GetCharts.ResponseValues>() {
					@Override
					public void onSuccess(GetCharts.ResponseValues response) {
						Log.v(TAG, "[getCharts.onSuccess]");
						if(view == null) {
							return;
						}
						view.showLoadingView(false);
						// An empty result is handled like a failure, so rows already shown are
						// cleared rather than kept.
						if(response.state == GetCharts.ChartState.LIST_LOADED_EMPTY) {
							view.showLoadingError();
						} else {
							view.showCharts(response.chartData);

						}
					}

					@Override
					public void onError(GetCharts.ResponseValues response) {
						Log.v(TAG, "[getCharts.onError]");
						if(view == null) {
							return;
						}
						view.showLoadingView(false);
						// Rejected credentials: the stored session is removed before the login
						// screen opens.
						if(response.state == GetCharts.ChartState.INVALID_CREDENTIALS) {
							UserSettings.logout(EventAlarm.get());
							view.showLogin();
						} else {
							view.showLoadingError();
						}

					}
				}
		);
	}

	@Override
	public void loadLocalCharts(Location location) {
		Log.v(TAG, "[loadLocalCharts]");
		if(view == null) {
			return;
		}
		// Unlike loadCharts, this leaves empty-view and list visibility unchanged. The location
		// must be non-null, since its coordinates are read directly.
		view.showLoadingView(true);
		final GetCharts.RequestValues requestValues = new GetCharts.RequestValues();
		// The coordinates go with the location-based data source below instead of the default one
		// used by loadCharts.
		requestValues.latitude = location.getLatitude();
		requestValues.longitude = location.getLongitude();

		useCaseHandler.execute(new GetCharts(EventAlarm.get().chartLocationDataSource()),
				requestValues, new UseCase.UseCaseCallback<GetCharts.ResponseValues>() {
					@Override
					public void onSuccess(GetCharts.ResponseValues response) {
						Log.v(TAG, "[getLocalCharts.onSuccess]");
						if(view == null) {
							return;
						}
						view.showLoadingView(false);
						if(response.state == GetCharts.ChartState.LIST_LOADED_EMPTY) {
							view.showLoadingError();
						} else {
							view.showCharts(response.chartData);
						}
					}

					@Override
					public void onError(GetCharts.ResponseValues response) {
						Log.v(TAG, "[getCharts.onError]");
						if(view == null) {
							return;
						}
						view.showLoadingView(false);
						if(response.state == GetCharts.ChartState.INVALID_CREDENTIALS) {
							UserSettings.logout(EventAlarm.get());
							view.showLogin();
						} else {
							view.showLoadingError();
						}
					}
				}
		);
	}

	@Override
	public void onItemSelected(ChartData data) {
		if(view == null) {
			return;
		}
		view.showItemDetail(data);
	}

	@Override
	public void doVoting(final ChartData chart, final boolean upvote, final int position) {
		// Analytics records the vote as 1 for an upvote and -1 for a downvote; deleteVote sends 0
		// under the same event name.
		Log.v(TAG, "[doVoting]");
		if(view == null) {
			return;
		}

		// analytics: send event
		EventAlarm.get().analytics().event("Event", "vote", chart.title, upvote ? 1L : -1L);

		final DoVoting.RequestValues requestValues = new DoVoting.RequestValues();
		requestValues.chart = chart;
		requestValues.isUpvote = upvote;

		useCaseHandler.execute(new DoVoting(EventAlarm.get().chartDataSource()),
				requestValues, new UseCase.UseCaseCallback<DoVoting.ResponseValues>() {
					@Override
					public void onSuccess(DoVoting.ResponseValues response) {
						if(view == null) {
							return;
						}
						// The row is addressed by the position captured when the vote was sent,
						// not by the chart itself.
						view.setVoting(position, upvote);
					}

					@Override
					public void onError(DoVoting.ResponseValues response) {
						if(view == null) {
							return;
						}
						// Unlike the list loads, a rejected vote opens login without logging the
						// user out first.
						if (response.state == DoVoting.VotingState.INVALID_CREDENTIALS) {
							view.showLogin();
						} else {
							view.showVotingFailed(position);
						}
					}
				}
		);
	}

	@Override
	public void deleteVote(final ChartData data, final int position) {
		Log.v(TAG, "[deleteVote]");
		if(view == null) {
			return;
		}

		// analytics: send event
		EventAlarm.get().analytics().event("Event", "vote", data.title, 0L);

		final DeleteVote.RequestValues requestValues = new DeleteVote.RequestValues();
		requestValues.chart = data;

		useCaseHandler.execute(new DeleteVote(EventAlarm.get().chartDataSource()),
				requestValues, new UseCase.UseCaseCallback<DeleteVote.ResponseValues>() {
					@Override
					public void onSuccess(DeleteVote.ResponseValues response) {
						if(view == null) {
							return;
						}
						// Success removes the vote shown at the captured row; non-credential
						// failures ask the view to reset that row and show a message.
						view.deleteVote(position);
					}

					@Override
					public void onError(DeleteVote.ResponseValues response) {
						if(view == null) {
							return;
						}
						if (response.state == DeleteVote.VotingState.INVALID_CREDENTIALS) {
							view.showLogin();
						} else {
							view.showDeleteVotingFailed(position);
						}
					}
				}
		);
	}

	@Override
	public void onFirstTimeEntered(boolean isFirstTime) {
		if(view == null) {
			return;
		}
		// The view hears first: in the fragment a repeat visit starts a load here, and the calls
		// below then settle on the same visibility loadCharts sets. A first visit shows the empty
		// view with its button in place of the list.
		view.showFirstTime(isFirstTime);
		if (isFirstTime) {
			view.showEmptyView(true);
			view.showCharts(false);

		} else {
			view.showEmptyView(false);
			view.showCharts(true);
		}

	}
}
