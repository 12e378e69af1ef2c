/*
 * Drives the privacy settings screen from a single lazily created instance that holds at most one
 * View, set by takeView and cleared by dropView. Switch changes are stored in UserSettings and
 * applied at once to push registration, the analytics services or Crashlytics collection. Deleting
 * runs in steps: onDeleteClicked checks the login and asks the view to confirm, deleteProfile runs
 * the DeleteUser use case, and on success starts a Logout use case. The delete callbacks check
 * that a view is still attached before showing a result.
 */
package com.zalledor.ticket.wien.profile.settings;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.ApiConfig;
import com.zalledor.ticket.wien.profile.domain.usecase.DeleteUser;
import com.zalledor.ticket.wien.profile.domain.usecase.Logout;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.PushUtils;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

public class PrivacySettingsPresenter implements PrivacySettingsContract.Presenter {

    private static final String TAG = "PrivacySettingsPresenter";

    private static PrivacySettingsPresenter Instance;

    /**
     * Created on the first call and reused afterwards, so its view field outlives any one
     * fragment.
     */
    public static PrivacySettingsPresenter get() {
        if (Instance == null) {
            Instance = new PrivacySettingsPresenter();
        }
        return Instance;
    }

    /**
     * Null before takeView and after dropView; setupSwitches and onDeleteClicked use it without a
     * check, so they may only be called while a view is attached.
     */
    private PrivacySettingsContract.View view;

    // PrivacySettingsContract.Presenter
    @Override
    public void setupSwitches() {
        // Only the push setting needs a context; the other two are read without one.
        this.view.setPushChecked(UserSettings.isPushEnabled(EventAlarm.get()));
        this.view.setAnalyticsChecked(UserSettings.isAnalyticsEnabled());
        this.view.setCrashChecked(UserSettings.isCrashEnabled());
    }

    @Override
    public void onEditClicked() {
        // Builds a mail intent whose address, subject and body all come from string resources.
        EventAlarm.get().navigator().showIntent(IntentUtil.getMailIntent(
                EventAlarm.get().getString(R.string.settings_contact_mail),
                EventAlarm.get().getString(R.string.privacy_edit_data_subject),
                EventAlarm.get().getString(R.string.privacy_edit_data_text)));
    }

    @Override
    public void onDeleteClicked() {

        // Without a login there is no user id or token to delete with, so the view only shows a
        // notice.
        if (!UserSettings.isLoggedIn(EventAlarm.get())) {
            this.view.showNotLoggedIn();
            return;
        }

        this.view.showDeleteDialog();
    }

    @Override
    public void deleteProfile() {

        // The API takes every value as a string, so the numeric ids and config constants are
        // converted here.
        DeleteUser.RequestValues requestValues = new DeleteUser.RequestValues();
        requestValues.userId = String.valueOf(UserSettings.getUserId(EventAlarm.get()));
        requestValues.token = UserSettings.getAuthToken(EventAlarm.get());
        requestValues.deviceId = DeviceUtil.getDeviceId(EventAlarm.get());
        requestValues.platformId = String.valueOf(ApiConfig.PLATFORM_ID);
        requestValues.clientId = String.valueOf(ApiConfig.CLIENT_ID);

        UseCaseHandler.getInstance().execute(new DeleteUser(), requestValues,
                new UseCase.UseCaseCallback<DeleteUser.ResponseValues>() {
                    @Override
                    public void onSuccess(final DeleteUser.ResponseValues response) {
                        // The fragment may have been dropped while the request ran; in that case
                        // nothing is shown, but the deleted account is still logged out.
                        if (view != null) {
                            view.showDeleteSuccess();
                        }

                        // User id and token are still stored at this point, because only Logout
                        // clears them.
                        final Logout.RequestValues requestValues = new Logout.RequestValues();
                        requestValues.userid = UserSettings.getUserId(EventAlarm.get());
                        requestValues.token = UserSettings.getAuthToken(EventAlarm.get());

                        // Both Logout callbacks are empty: Logout clears the local login itself on
                        // success and on failure, so nothing is left to do here.
                        UseCaseHandler.getInstance().execute(new Logout(), requestValues,
                                new UseCase.UseCaseCallback<Logout.ResponseValues>() {
                                    @Override
                                    public void onSuccess(final Logout.ResponseValues response) {

                                    }

                                    @Override
                                    public void onError(final Logout.ResponseValues response) {

                                    }
                                });
                    }

                    @Override
                    public void onError(final DeleteUser.ResponseValues response) {
                        // No view means the fragment is gone, and the error is dropped.
                        if (view == null) {
                            return;
                        }

                        view.showDeleteError();
                    }
                });
    }

    @Override
    public void onDataClicked() {
        EventAlarm.get().navigator().openCustomTab(EventAlarm.get().getString(R.string.url_data));
    }

    @Override
    public void onUseClicked() {
        // Opens the same URL resource as onDataClicked.
        EventAlarm.get().navigator().openCustomTab(EventAlarm.get().getString(R.string.url_data));
    }

    @Override
    public void onPushCheckChanged(final Activity activity, final boolean checked) {
        // Stored before registering, so the setting holds even if the register or unregister call
        // fails.
        UserSettings.setPushActive(EventAlarm.get(), checked);

        if (checked) {
            PushUtils.registerPush(activity);
        } else {
            PushUtils.unregisterPush(activity);
        }
    }

    @Override
    public void onAnalyticsCheckChanged(final boolean checked) {
        // Stores the choice, then passes it to the app's own analytics wrapper.
        UserSettings.setAnalyticsActive(checked);
        EventAlarm.get().analytics().updateTrackingSetting(checked);
        // opting out is the inverse of enabling analytics
        GoogleAnalytics.getInstance(EventAlarm.get()).setAppOptOut(!checked);
    }

    @Override
    public void onCrashCheckChanged(final boolean checked) {
        UserSettings.setCrashActive(checked);
        // Applies the choice to Crashlytics at once as well as storing it.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(checked);
    }

    // BasePresenter
    @Override
    public void takeView(final PrivacySettingsContract.View view) {
        // Replaces any earlier view, so results from a pending delete go to the newest fragment.
        this.view = view;
    }

    @Override
    public void dropView() {
        this.view = null;
    }
}
