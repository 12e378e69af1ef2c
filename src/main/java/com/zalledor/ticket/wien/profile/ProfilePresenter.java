/*
 * Handles profile-screen actions through one shared presenter instance that outlives the fragment
 * views. takeView and dropView set the single view that receives results. loadUser reads the
 * stored user id and token, runs GetProfile through the UseCaseHandler and delivers the user, or
 * an error, to whichever view is attached when the callback fires. Navigation goes through the
 * app-wide navigator from EventAlarm.get(), and an INVALID_CREDENTIALS error also ends at the
 * login screen.
 */
package com.zalledor.ticket.wien.profile;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.profile.domain.usecase.GetProfile;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

public class ProfilePresenter implements ProfileContract.Presenter {
    private static final String TAG = "ProfilePresenter";

    private static ProfilePresenter instance;
    private final UseCaseHandler useCaseHandler;
    private ProfileContract.View view;

    private ProfilePresenter(UseCaseHandler useCaseHandler) {
        this.useCaseHandler = useCaseHandler;
    }

    /**
     * Creates the instance on the first call; only that caller's UseCaseHandler is kept, and
     * arguments passed on later calls are ignored.
     */
    public static ProfilePresenter get(UseCaseHandler useCaseHandler) {
        if (ProfilePresenter.instance == null) {
            instance = new ProfilePresenter(useCaseHandler);
        }
        return instance;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void goToLogin() {
        EventAlarm.get().navigator().showLogin();
    }

    /**
     * @inheritdoc
     */
    @Override
    public void loadUser() {
        // With no view attached there is nothing to show, so no request is sent.
        if (view == null) {
            return;
        }

        // Both values come from UserSettings through the application context, not from the caller.
        GetProfile.RequestValues requestValues = new GetProfile.RequestValues();
        requestValues.userid = UserSettings.getUserId(EventAlarm.get());
        requestValues.token = UserSettings.getAuthToken(EventAlarm.get());

        useCaseHandler.execute(
                new GetProfile(EventAlarm.get().profileDataSource()),
                requestValues,
                new UseCase.UseCaseCallback<GetProfile.ResponseValues>() {
                    @Override
                    public void onSuccess(GetProfile.ResponseValues responseValues) {
                        Log.v(TAG, "[getUser.onSuccess]");
                        // The view may have been dropped or replaced while the request ran; the
                        // result goes to the current view or is discarded.
                        if (view == null) {
                            return;
                        }
                        view.showUserData(responseValues.user);
                    }

                    @Override
                    public void onError(GetProfile.ResponseValues responseValues) {
                        if (view == null) {
                            return;
                        }
                        // Rejected credentials send the user to login; any other failure goes to
                        // showLoadingError.
                        if (responseValues.state == GetProfile.ProfileState.INVALID_CREDENTIALS) {
                            goToLogin();
                        } else {
                            view.showLoadingError();
                        }
                    }
                });
    }

    /**
     * @inheritdoc
     */
    @Override
    public void onSettingsClicked() {
        EventAlarm.get().navigator().showSettings();
    }

    /**
     * @inheritdoc
     */
    @Override
    public void onRafflesClicked() {
        //no navigation here.
    }

    /**
     * @inheritdoc
     */
    @Override
    public void onSourcesClicked() {
        EventAlarm.get().navigator().showSources();
    }

    /**
     * @inheritdoc
     */
    @Override
    public void onRecommendClicked() {
        if (view == null) {
            return;
        }
        view.showRecommend();
    }

    /**
     * @inheritdoc
     */
    @Override
    public void takeView(ProfileContract.View view) {
        // Replaces any earlier view, so only the most recently attached screen receives callbacks.
        this.view = view;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void dropView() {
        view = null;
    }
}
