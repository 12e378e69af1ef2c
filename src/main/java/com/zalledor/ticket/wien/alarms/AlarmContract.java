/*
 * Pairs a view and a presenter for the alarm list screen. The presenter receives the View through
 * BasePresenter and reports back only through the View's show methods: the alarm list, add and
 * delete outcomes, an event count, a detail screen, the loading state or a request to log in.
 */
package com.zalledor.ticket.wien.alarms;

import com.zalledor.ticket.wien.network.model.AlarmData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

import java.util.List;

public interface AlarmContract {

    interface View extends BaseView<Presenter> {

        void showAlarms(List<AlarmData> alarms, boolean reset);

        void showAddAlarmFailed();

        void showAddAlarmSuccess(String alarmTitle);

        void showAddAlarmFailedNeutral();

        void showAlarmAlreadyExisting();

        void showEmptyView();

        void showDeleteAlarmSuccess(AlarmData data);

        void showDeleteAlarmFailed();

        void showNumberOfEvents(int eventCount);

        void refreshLists();

        void showAlarmDetail(AlarmData alarmData, boolean isNew);

        void showLoadingView(boolean show);

        void showLogin();
    }


    interface Presenter extends BasePresenter<View> {

        void addAlarm(String query);

        /**
         * The coordinates are boxed Double values, so a caller can pass null for them; pagingIndex
         * and reset follow the same paging pattern as the alarm event screen.
         */
        void loadAlarms(int pagingIndex, boolean reset, boolean isNearbySelected, Double latitude, Double longitude);

        void deleteAlarm(AlarmData alarmData);

        void loadNumberOfEvents();

        void onAlarmClicked(AlarmData item, boolean isNew);
    }

}
