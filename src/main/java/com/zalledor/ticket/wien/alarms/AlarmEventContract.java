/*
 * Pairs the alarm events screen with its presenter. The view asks the presenter to load a page of
 * events or handle a click, and the presenter answers through showLoadingView, showEventList,
 * showLoadingError or showEventDetail, passing the two shared-element pairs on unchanged.
 */
package com.zalledor.ticket.wien.alarms;

import androidx.core.util.Pair;

import com.zalledor.ticket.wien.network.model.EventData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

import java.util.List;

public interface AlarmEventContract {

    interface View extends BaseView<Presenter> {

        void showLoadingView(boolean show);

        void showEventDetail(EventData eventData, Pair<android.view.View, String> imagePair, Pair<android.view.View, String> infoPair);

        void showEventList(List<EventData> events, boolean reset);

        void showLoadingError();

        void showLogin();
    }

    interface Presenter extends BasePresenter<View> {

        void loadEvents(String alarmId, int pagingIndex, boolean reset, int location);

        void onEventClicked(EventData item, Pair<android.view.View, String> imagePair, Pair<android.view.View, String> infoPair);
    }
}
