/*
 * Defines the two sides of the alarm list screen. The Presenter loads pages of alarms and handles
 * clicks and deletions, then pushes each outcome back as a View call: loading, empty, list,
 * detail, deleted, delete failed or login.
 */
package com.zalledor.ticket.wien.alarms;

import com.zalledor.ticket.wien.network.model.AlarmData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

import java.util.List;

@SuppressWarnings("unused")
public interface AlarmListContract {

    @SuppressWarnings("unused")
    interface View extends BaseView<Presenter> {
        void showLoadingView(boolean show);

        void showEmptyView();

        void hideEmptyView();

        /**
         * reset true replaces the shown list, false appends the page to it; showNewAlarms uses the
         * same flag.
         */
        void showAllAlarms(List<AlarmData> alarms, boolean reset);

        void showNewAlarms(List<AlarmData> alarms, boolean reset);

        void showAlarmDetail(AlarmData alarm);

        void showAlarmDeleted(AlarmData alarm);

        void showAlarmDeleteFailed(AlarmData alarm);

        void showLogin();
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * pagingindex is where the page starts, and type decides whether new alarms or all alarms
         * are loaded.
         */
        void loadAlarms(int pagingindex, boolean reset, AlarmDetailActivity.Type type);

        void onClickedAlarm(AlarmData alarm, boolean newEvents);

        void onClickedDeleteAlarm(AlarmData alarm);
    }

}
