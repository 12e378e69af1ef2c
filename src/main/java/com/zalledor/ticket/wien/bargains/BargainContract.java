/*
 * Defines the two sides of the bargains screen: a view that renders list, loading, empty, error
 * and login states, and a presenter that loads pages by offset and handles item clicks and expired
 * countdowns.
 */
package com.zalledor.ticket.wien.bargains;

import com.zalledor.ticket.wien.network.model.EventData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

import java.util.List;

/**
 * The contract between the Bargains View and Presenter
 *
 */
public interface BargainContract {
    interface View extends BaseView<Presenter> {
        void showBargains(List<EventData> bargains, boolean clear);
        void showItem(EventData item);
        void showCountdownExpired();
        void showLoading(boolean loading);
        void showNoData();
        void showError();
        void showLogin();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * The offset is the count of items already shown; clear asks the view to replace its list
         * rather than append.
         */
        void loadBargains(int offset, boolean clear);
        void onItemClicked(EventData item);
        void onCountdownExpired();
    }
}
