/*
 * Pairs the profile screen's View and Presenter interfaces. The presenter receives clicks and load
 * requests, and it answers through showUserData, showLoadingError or showRecommend on the view it
 * was given with takeView.
 */
package com.zalledor.ticket.wien.profile;

import com.zalledor.ticket.wien.network.model.UserData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

public class ProfileContract {

    interface View extends BaseView<Presenter> {

        void showUserData(UserData user);

        void showLoadingError();

        void showRecommend();
    }

    interface Presenter extends BasePresenter<View> {

        void onSettingsClicked();

        void onRecommendClicked();

        void onRafflesClicked();

        void onSourcesClicked();

        void loadUser();

        void goToLogin();
    }
}
