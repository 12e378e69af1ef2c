/*
 * Defines the two sides of the event screen. The view renders three separately kept event lists
 * (main, loose and featured), a status panel, loading and empty indicators, and navigation to an
 * event's detail or to login. The presenter loads each list page by page, loads the status, and
 * turns clicks into view calls. Each load's reset flag is handed back to the matching show call.
 */
package com.zalledor.ticket.wien.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.network.model.StatusData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

import java.util.List;

/**
 * MVP communication contract for the event list.
 */
public interface EventContract {
    interface View extends BaseView<EventContract.Presenter> {
        /**
         * The reset value is the one given to the matching load call, so the view can tell a fresh
         * first result from a further page.
         */
        void showEventList(@NonNull final List<EventData> events, boolean reset);
        void resetEvents();

        void showLooseEvents(@NonNull final List<EventData> events, boolean reset);
        void resetLooseEvents();

        void showFeaturedEvents(@NonNull final List<EventData> events, boolean reset);
        void resetFeaturedEvents();

        void showEventDetail(final EventData event, Pair<android.view.View, String> imagePair, Pair<android.view.View, String> infoPair);
        void showEmptyView(final boolean show);
        void showLoadingView(final boolean show);
        void showLogin();

        /**
         * The presenter passes null here when loading the status fails for any reason other than
         * invalid credentials.
         */
        void showStatus(@Nullable StatusData status);
        void closeStatus();
    }

    interface Presenter extends BasePresenter<EventContract.View> {
        /**
         * A paging index of 0 asks for the first page; the presenter skips indexes above 0 while
         * the device is offline.
         */
        void loadEvents(final int pagingindex, final String city, final String category, Double latitude, Double longitude, @Nullable FilterData filterData, boolean reset);
        void loadLooseEvents(final int pagingindex, final String city, final String category, Double latitude, Double longitude, @Nullable FilterData filterData, boolean reset);
        void loadFeaturedEvents(final int pagingindex, final String city, final String category, Double latitude, Double longitude, @Nullable FilterData filterData, boolean reset);
        void loadStatus(Double latitude, Double longitude);

        void onEventClicked(final EventData event, Pair<android.view.View, String> imagePair, Pair<android.view.View, String> infoPair);
        void onClickedCloseStatus();
    }
}
