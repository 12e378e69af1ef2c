/*
 * Pairs the presenter and view of the privacy settings screen. The view forwards clicks and switch
 * changes to the Presenter, and the Presenter pushes switch states, login notices and the
 * delete-flow dialogs back through the View.
 */
package com.zalledor.ticket.wien.profile.settings;

import android.app.Activity;

import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

public interface PrivacySettingsContract {

    interface Presenter extends BasePresenter<PrivacySettingsContract.View> {

        void setupSwitches();

        void onEditClicked();

        void onDeleteClicked();

        /**
         * Starts the server-side deletion; the fragment calls it only from the confirm button of
         * the delete dialog.
         */
        void deleteProfile();

        void onDataClicked();

        void onUseClicked();

        /**
         * Takes an Activity because push registration and unregistration are done against it.
         */
        void onPushCheckChanged(Activity activity, boolean checked);

        void onAnalyticsCheckChanged(boolean checked);

        void onCrashCheckChanged(boolean checked);

    }

    interface View extends BaseView<PrivacySettingsContract.Presenter> {

        void setPushChecked(boolean checked);

        void setAnalyticsChecked(boolean checked);

        void setCrashChecked(boolean checked);

        void showNotLoggedIn();

        void showDeleteDialog();

        void showDeleteSuccess();

        void showDeleteError();
    }

}
