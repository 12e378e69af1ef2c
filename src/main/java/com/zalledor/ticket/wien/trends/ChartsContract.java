/*
 * Pairs a view and a presenter for the charts screen. The presenter loads chart lists, either
 * general or near a given location, sends and removes votes, and decides first-visit visibility.
 * It then drives the view through these callbacks, and each vote result refers back to a list row
 * by the position passed with the request.
 */
package com.zalledor.ticket.wien.trends;

import android.location.Location;

import com.zalledor.ticket.wien.network.model.ChartData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

import java.util.List;

public interface ChartsContract {

	interface View extends BaseView<Presenter> {
		void showLoadingView(boolean visible);

		void showCharts(List<ChartData> charts);

		void showLoadingError();
		void showItemDetail(ChartData chart);

		void setVoting(int position, boolean positive);

		void showVotingFailed(int position);

		void showLogin();

		void showFirstTime(boolean isFirstTime);

		void showEmptyView(boolean visible);

		/**
		 * Toggles only the list's visibility, unlike the overload above that supplies the rows.
		 */
		void showCharts(boolean visible);

		void deleteVote(int position);

		void showDeleteVotingFailed(int position);

	}

	interface Presenter extends BasePresenter<View> {
		void loadCharts();

		void loadLocalCharts(Location location);

		void onItemSelected(ChartData data);

		void doVoting(ChartData data, boolean positive, int position);

		void deleteVote(ChartData chart, int position);

		void onFirstTimeEntered(boolean isFirstTime);
	}
}
