/*
 * Runs the onboarding screen where the user links or unlinks three music sources: a Facebook
 * access token, a Spotify authorization code, or the artist names found in device storage. Button
 * clicks and the two external login flows lead into connect() or disconnect(). These call the
 * app's API, and their listeners write the result into UserSettings and then redraw the buttons
 * through showSelectedSources(). connect() makes a first login when stored user data has no
 * Facebook or Spotify source, and otherwise links the new source to the existing account. A first
 * login also registers push and starts the consent check. Results from the Spotify login activity
 * and from the storage permission prompt come back through onActivityResult and
 * onRequestPermissionsResult, which re-enter connect().
 */
package com.zalledor.ticket.wien.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.button.MaterialButton;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.enums.Source;
import com.zalledor.ticket.wien.interfaces.LoginNavigationListener;
import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.model.BulkAlarmData;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.UserData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.zalledor.ticket.wien.utils.DialogUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.PermissionUtil;
import com.zalledor.ticket.wien.utils.PushUtils;
import com.zalledor.ticket.wien.utils.SourceUtil;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.consent.ConsentManager;
import com.melvitra.consent.ConsentManagerFactory;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationResponse;

import java.util.List;

/**
 * Implements OnlineOfflineListener so the connectivity receiver registered in onStart can call
 * changedState.
 */
public class LoginFragment extends Fragment implements ConnectivityChangedReceiver.OnlineOfflineListener {

    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String KEY_ALWAYS_SHOW_DONE = "KEY_ALWAYS_SHOW_DONE";
    /**
     * Request codes that tell results apart: onActivityResult handles RQ_SPOTIFY itself and passes
     * every other code to the Facebook callback manager, while RQ_STORAGE_PERMISSION is matched in
     * onRequestPermissionsResult.
     */
    private static final int RQ_SPOTIFY = 1337;
    private static final int RQ_STORAGE_PERMISSION = 1338;

    /**
     * When true, Next is always visible with the done text and goes back to the caller instead of
     * finishing onboarding through the listener.
     */
    private boolean alwaysShowDoneButton = false;

    @BindView(R.id.action_facebook_login)
    protected LoginButton facebookLoginAction;

    @BindView(R.id.action_facebook_logout)
    protected MaterialButton facebookLogoutAction;

    @BindView(R.id.action_spotify_login)
    protected MaterialButton spotifyLoginAction;

    @BindView(R.id.action_spotify_logout)
    protected MaterialButton spotifyLogoutAction;

    @BindView(R.id.action_local_login)
    protected MaterialButton localMusikLoginAction;

    @BindView(R.id.action_local_logout)
    protected MaterialButton localMusikLogoutAction;

    @BindView(R.id.progress)
    protected View progress;

    @BindView(R.id.tv_next)
    protected TextView nextTv;

    @BindView(R.id.tv_skip)
    protected TextView skipTv;

    @BindView(R.id.tv_terms_of_use)
    protected TextView termsOfUserTv;
    /**
     * Created in setupFacebookLogin; it stays null until the view exists, which is why
     * onActivityResult checks it before forwarding.
     */
    private CallbackManager callbackManager;
    /**
     * Host activity cast in onAttach; the skip and next clicks report to it.
     */
    private LoginNavigationListener navigationListener;
    /**
     * Assigned in onStart only when the host is a LoginActivity; onStop unregisters it when it is
     * non-null.
     */
    ConnectivityChangedReceiver receiver;


    /**
     * Puts the flag into the fragment arguments rather than a field, so onCreate can read it back
     * when the system recreates the fragment.
     */
    public static LoginFragment newInstance(boolean alwaysShowDoneButton) {
        LoginFragment fragment = new LoginFragment();

        Bundle extras = new Bundle();
        extras.putBoolean(KEY_ALWAYS_SHOW_DONE, alwaysShowDoneButton);
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without arguments keeps the default false, which is the plain
        // onboarding mode.
        if (getArguments() != null) {
            alwaysShowDoneButton = getArguments().getBoolean(KEY_ALWAYS_SHOW_DONE, false);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_login, container, false);
        // Binding must run before the setup calls below, because each of them touches bound views.
        ButterKnife.bind(this, v);

        EventAlarm.get().analytics().page(getActivity(), "Onboarding Login");

        setupFacebookLogin();
        setupTermsOfUse();
        // Sets the initial button state from whatever user data is already stored.
        showSelectedSources();

        return v;
    }

    @OnClick(R.id.action_facebook_logout)
    protected void onClickedFacebook() {
        // Only the logout button is wired here; the Facebook login button reports through the SDK
        // callback registered in setupFacebookLogin.
        disconnect(Source.FACEBOOK);
    }

    @OnClick(R.id.action_spotify_login)
    protected void onClickedSpotifyLogin() {
        // The progress stays visible until onActivityResult receives the RQ_SPOTIFY result and
        // hides it.
        progress.setVisibility(View.VISIBLE);
        AuthenticationClient.openLoginActivity(getActivity(), RQ_SPOTIFY, SourceUtil.getSpotifyAuthRequest(getContext()));
    }

    @OnClick(R.id.action_spotify_logout)
    protected void onClickedSpotifyLogout() {
        disconnect(Source.SPOTIFY);
    }

    @OnClick(R.id.action_local_login)
    protected void onClickedLocalMusicLogin() {
        // The explanation dialog only continues on OK, and connect may still stop there to ask for
        // storage permission before anything is sent.
        DialogUtil.showDialog(getChildFragmentManager(), getString(R.string.select_sources_local_music_explanation_title), getString(R.string.select_sources_local_music_explanation_message), getString(R.string.dialog_ok), getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                connect(Source.LOCAL_MUSIC, null);
            }
        });
    }

    @OnClick(R.id.action_local_logout)
    protected void onClickedLocalLogout() {
        disconnect(Source.LOCAL_MUSIC);
    }

    /**
     * Returns false for every source while the user is not logged in or no user data is stored, so
     * a logged-out user sees all sources as disconnected; otherwise it returns the matching flag
     * of the stored UserData.
     */
    private boolean isSourceEnabled(Source source) {

        UserData userData = UserSettings.getUserData(getContext());
        if (!UserSettings.isLoggedIn(getContext()) || userData == null) {
            return false;
        }

        switch (source) {
            case FACEBOOK:
                return userData.facebook;
            case SPOTIFY:
                return userData.spotify;
            case LOCAL_MUSIC:
                return userData.localMusic;
        }
        return false;
    }

    @OnClick(R.id.tv_skip)
    protected void onClickedSkip() {
        // Skipping registers push in the same way a first login in connect does, so push is set up
        // on both paths out of onboarding.
        PushUtils.registerPush(getActivity());
        navigationListener.onSkippedLogin();
    }

    @OnClick(R.id.tv_next)
    protected void onClickedNext() {
        // In done mode the screen was opened to edit sources, so Next simply returns through back
        // navigation.
        if (alwaysShowDoneButton) {
            getActivity().onBackPressed();
        } else {
            navigationListener.onLoginDone();
        }
    }

    @Override
    public void onAttach(Context context) throws IllegalArgumentException {
        super.onAttach(context);

        // The check is made on the host activity rather than on the context parameter, and
        // attaching to any other host fails immediately.
        if (!(getActivity() instanceof LoginNavigationListener)) {
            throw new IllegalArgumentException("The activity trying to attach this fragment must implement LoginNavigationListener");
        }
        navigationListener = (LoginNavigationListener) getActivity();
    }

    private void setupFacebookLogin() {
        // A fresh manager is created each time the view is built; it only receives results that
        // onActivityResult forwards to it.
        callbackManager = CallbackManager.Factory.create();

        facebookLoginAction.setText("Weiter mit Facebook");
        facebookLoginAction.setFragment(this);
        facebookLoginAction.setReadPermissions("user_friends");
        facebookLoginAction.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i(TAG, "[FacebookCallback - onSuccess]");

                // A null result, a null token or a null token string each shows the login error
                // and sends no request.
                if (loginResult == null) {
                    SourceUtil.showFacebookLoginError(getContext(), getChildFragmentManager());
                    return;
                }

                AccessToken accessToken = loginResult.getAccessToken();

                if (accessToken == null || accessToken.getToken() == null) {
                    SourceUtil.showFacebookLoginError(getContext(), getChildFragmentManager());
                    return;
                }

                progress.setVisibility(View.VISIBLE);

                // The login button works as a toggle. If stored data already shows Facebook as
                // connected, a successful SDK login opens the disconnect confirmation instead of
                // connecting again.
                if (!isSourceEnabled(Source.FACEBOOK)) {
                    connect(Source.FACEBOOK, accessToken.getToken());
                } else {
                    disconnect(Source.FACEBOOK);
                }
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "[FacebookCallback - onCancel]");
                SourceUtil.showFacebookLoginError(getContext(), getChildFragmentManager());
            }

            @Override
            public void onError(FacebookException error) {
                Log.i(TAG, "[FacebookCallback - onError]");
                error.printStackTrace();
                SourceUtil.showFacebookLoginError(getContext(), getChildFragmentManager());
            }
        });
    }

    /**
     * In done mode Next is forced visible with the done text. Otherwise Next appears as soon as
     * any one source is enabled and Skip replaces it when none is, for example only local music
     * enabled gives Next.
     */
    private void showCorrectButtons() {
        if (alwaysShowDoneButton) {
            nextTv.setVisibility(View.VISIBLE);
            skipTv.setVisibility(View.GONE);
            nextTv.setText(R.string.authentification_done);
            return;
        }

        if (isSourceEnabled(Source.FACEBOOK) || isSourceEnabled(Source.SPOTIFY) || isSourceEnabled(Source.LOCAL_MUSIC)) {
            nextTv.setVisibility(View.VISIBLE);
            skipTv.setVisibility(View.GONE);
        } else {
            skipTv.setVisibility(View.VISIBLE);
            nextTv.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the request that adds a source; the token is the Facebook access token or the Spotify
     * code, and it is null for local music. The shared listener below handles every case.
     */
    private void connect(@NonNull final Source source, @Nullable String token) {

        final OnLoadDetailListener connectAccountsListener = new OnLoadDetailListener() {

            @Override
            public void onDetailLoaded(ApiModel response) {
                // The response can arrive after the fragment has left its activity, and a null
                // activity makes the listener drop the result before it uses views or resources.
                if (getActivity() == null) {
                    return;
                }
                Log.i(TAG, " [connect - onDetailLoaded]");
                progress.setVisibility(View.GONE);

                // only for local music: response is expected to be null
                if (source != Source.LOCAL_MUSIC && (response == null || !(response instanceof UserAuthData))) {
                    DialogUtil.showOkDialog(getChildFragmentManager(), getString(R.string.select_sources_add_source_failed_title), getString(R.string.select_sources_add_source_failed_message), null);
                    if (source == Source.FACEBOOK) {
                        LoginManager.getInstance().logOut();
                    }
                    return;
                }

                // First login path. A null response, which only local music can reach here,
                // creates a local UserAuthData whose user data has just localMusic set. Either way
                // the user is stored as logged in before the consent check and push registration.
                if (!UserSettings.isLoggedIn(getContext())) {
                    if (response == null) {
                        UserData localUserData = new UserData();
                        localUserData.localMusic = true;

                        UserAuthData userAuthData = new UserAuthData();
                        userAuthData.userData = localUserData;

                        UserSettings.login(getContext(), userAuthData);
                        checkGdpr();

                    } else {

                        UserAuthData userAuthData = (UserAuthData) response;
                        UserSettings.login(getContext(), userAuthData);
                        checkGdpr();
                    }
                    PushUtils.registerPush(getActivity());
                } else {
                    // Already logged in: an auth response updates the stored user, and any other
                    // response, null included, is cast to UserData and stored as the user data.
                    if (response instanceof UserAuthData) {
                        UserAuthData userAuthData = (UserAuthData) response;
                        UserSettings.updateUser(getContext(), userAuthData);
                    } else {
                        UserData userData = (UserData) response;
                        UserSettings.setUserData(getContext(), userData);
                    }
                }
                showSelectedSources();
            }

            @Override
            public void onDetailLoadError(int errorCode, String message, Throwable errorCallStack) {
                if (getActivity() == null) {
                    return;
                }
                Log.i(TAG, "[connect - onDetailLoadError] errorCode: " + errorCode + ", message: " + message);

                // A session error logs the user out and reopens login, and it returns before the
                // progress is hidden.
                if (errorCode == ResponseCode.SESSION_ERROR_LOGOUT_USER) {
                    UserSettings.logout(getContext());
                    IntentUtil.showLogin(getActivity(), true);
                    return;
                }

                progress.setVisibility(View.GONE);
                if (source == Source.FACEBOOK) {
                    LoginManager.getInstance().logOut();
                }

                // Error codes 79 and 401 each get their own message; every other code gets the
                // generic failure text.
                if (errorCode == 79) {
                    DialogUtil.showOkDialog(getChildFragmentManager(), getString(R.string.select_sources_add_source_failed_title), getString(R.string.select_sources_add_source_failed_message_79), null);
                } else if (errorCode == 401) {
                    DialogUtil.showOkDialog(getChildFragmentManager(), getString(R.string.select_sources_add_source_failed_title), getString(R.string.select_sources_add_source_failed_message_401), null);
                } else {
                    DialogUtil.showOkDialog(getChildFragmentManager(), getString(R.string.select_sources_add_source_failed_title), getString(R.string.select_sources_add_source_failed_message), null);
                }
            }
        };

        // hasGuestUser decides between login and connectAccount. For example, a user with only
        // local music enabled has neither flag set, so Facebook or Spotify goes through login with
        // the device id; a user who already has Spotify goes through connectAccount with the
        // stored id and auth token.
        UserData userData = UserSettings.getUserData(getContext());
        boolean hasFacebookAccount =  userData != null && userData.facebook;
        boolean hasSpotifyAccount =  userData != null && userData.spotify;
        boolean hasGuestUser = (hasFacebookAccount || hasSpotifyAccount);

        switch (source) {

            case FACEBOOK:
                progress.setVisibility(View.VISIBLE);
                if (!hasGuestUser) {
                    // The token goes in the Facebook slot and the Spotify slot stays null; the
                    // SPOTIFY case below swaps them.
                    EventAlarm.get().api().login(DeviceUtil.getDeviceId(getContext()), token, null, isSourceEnabled(Source.LOCAL_MUSIC), connectAccountsListener);
                } else {
                    EventAlarm.get().api().connectAccount(UserSettings.getUserId(getContext()), UserSettings.getAuthToken(getContext()), token, null, connectAccountsListener);
                }
                break;

            case SPOTIFY:
                progress.setVisibility(View.VISIBLE);
                if (!hasGuestUser) {
                    EventAlarm.get().api().login(DeviceUtil.getDeviceId(getContext()), null, token, isSourceEnabled(Source.LOCAL_MUSIC), connectAccountsListener);
                } else {
                    EventAlarm.get().api().connectAccount(UserSettings.getUserId(getContext()), UserSettings.getAuthToken(getContext()), null, token, connectAccountsListener);
                }
                break;

            case LOCAL_MUSIC:
                // Without storage permission this only asks for it and sends nothing;
                // onRequestPermissionsResult calls connect again once the permission is held.
                if (!PermissionUtil.checkStoragePermissions(getContext())) {
                    PermissionUtil.requestStoragePermissions(this, RQ_STORAGE_PERMISSION);
                    break;
                }

                progress.setVisibility(View.VISIBLE);
                List<String> localArtists = SourceUtil.queryLocalArtists(getContext());

                // A null or empty artist list shows a dialog on the activity's fragment manager
                // and makes no API call.
                if (localArtists == null || localArtists.isEmpty()) {
                    progress.setVisibility(View.GONE);
                    DialogUtil.showOkDialog(getActivity().getSupportFragmentManager(), getString(R.string.select_sources_add_source_failed_title), getString(R.string.select_sources_add_source_failed_message_no_artists), null);
                    return;
                }

                // Every local artist name is sent as an alarm title in one bulk createAlarm
                // request.
                BulkAlarmData bulkAlarmData = new BulkAlarmData();
                bulkAlarmData.alarmTitles = localArtists;

                EventAlarm.get().api().createAlarm(UserSettings.getUserId(getContext()), UserSettings.getAuthToken(getContext()), DeviceUtil.getDeviceId(getContext()), bulkAlarmData, connectAccountsListener);
                break;
        }
    }

    /**
     * Removes a source only after the user confirms in a dialog. On success the listener stores
     * the returned UserData, if there is one, and redraws the buttons.
     */
    private void disconnect(@NonNull final Source source) {

        final OnLoadDetailListener disconnectAccountsListener = new OnLoadDetailListener() {
            @Override
            public void onDetailLoaded(ApiModel response) {
                if (getActivity() == null) {
                    return;
                }

                Log.i(TAG, "[disconnect - onDetailLoaded]");
                progress.setVisibility(View.GONE);

                // The Facebook SDK session is logged out on both success and error, so the SDK
                // login state does not outlast the attempt.
                if (source == Source.FACEBOOK) {
                    LoginManager.getInstance().logOut();
                }

                if (response!=null && response instanceof UserData) {
                  UserSettings.setUserData(getContext(), (UserData) response);
                }
                showSelectedSources();
            }

            @Override
            public void onDetailLoadError(int errorCode, String message, Throwable errorCallStack) {
                if (getActivity() == null) {
                    return;
                }

                Log.i(TAG, "[disconnect - onDetailLoadError]");
                progress.setVisibility(View.GONE);
                if (source == Source.FACEBOOK) {
                    LoginManager.getInstance().logOut();
                }

                // Error code 81, or 404 when removing local music, clears the whole local login
                // and redraws instead of showing the logout error.
                if (errorCode == 81) {
                    UserSettings.logout(getContext());
                    showSelectedSources();
                    return;
                }
                if (source == Source.LOCAL_MUSIC && errorCode == 404) {
                    UserSettings.logout(getContext());
                    showSelectedSources();
                    return;
                }
                showLogoutError();
            }
        };

        // The title and buttons are the same for all sources; only the message text is chosen by
        // source, and Cancel just closes the dialog.
        DialogUtil.showDialog(getChildFragmentManager(),
                getString(R.string.select_sources_remove_source_title),
                getString((source == Source.FACEBOOK) ? R.string.select_sources_remove_facebook_message : ((source == Source.SPOTIFY) ? R.string.select_sources_remove_spotify_message : R.string.select_sources_remove_local_music_message)),
                getString(R.string.dialog_ok),
                getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        progress.setVisibility(View.VISIBLE);
                        //noinspection ConstantConditions
                        switch (source) {
                            case FACEBOOK:
                                EventAlarm.get().api().logoutFromFacebook(UserSettings.getUserId(getContext()), UserSettings.getAuthToken(getContext()), disconnectAccountsListener);
                                break;

                            case SPOTIFY:
                                EventAlarm.get().api().logoutFromSpotify(UserSettings.getUserId(getContext()), UserSettings.getAuthToken(getContext()), disconnectAccountsListener);
                                break;

                            case LOCAL_MUSIC:
                                EventAlarm.get().api().logoutFromLocalMusic(UserSettings.getUserId(getContext()), UserSettings.getAuthToken(getContext()), disconnectAccountsListener);
                                break;
                        }
                    }
                });
    }

    /**
     * Starts the consent check once the consent update reports completion, whatever its success
     * flag is.
     */
    private void checkGdpr() {
        ConsentManagerFactory.get().updateAnonymousDeviceIdConsentWithAccessId(new ConsentManager.OnCompletionListener() {
            @Override
            public void onCompletion(boolean success) {
                ConsentManagerFactory.get().startCheckForConsent();
            }
        });
    }

    /**
     * Recomputes Next or Skip, then shows either the login or the logout button for each source
     * from the stored flags. When the user is not logged in, all three login buttons show.
     */
    private void showSelectedSources() {

        showCorrectButtons();

        UserData userData = UserSettings.getUserData(getContext());
        boolean hasData = UserSettings.isLoggedIn(getContext()) &&  userData != null;

        facebookLoginAction.setVisibility(hasData && userData.facebook ? View.GONE : View.VISIBLE);
        facebookLogoutAction.setVisibility(hasData && userData.facebook ? View.VISIBLE : View.GONE);
        spotifyLoginAction.setVisibility(hasData && userData.spotify ? View.GONE : View.VISIBLE);
        spotifyLogoutAction.setVisibility(hasData && userData.spotify ? View.VISIBLE : View.GONE);
        localMusikLoginAction.setVisibility(hasData && userData.localMusic ? View.GONE : View.VISIBLE);
        localMusikLogoutAction.setVisibility(hasData && userData.localMusic ? View.VISIBLE : View.GONE);
    }

    private void showLogoutError() {
        Log.i(TAG, "[showLogoutError]");
        DialogUtil.showOkDialog(getChildFragmentManager(), getString(R.string.login_logout_failed_title), getString(R.string.login_logout_failed_message), null);
    }

    private void setupTermsOfUse() {
        // Makes the links inside the terms text respond to taps.
        termsOfUserTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The progress is hidden first and shown again only for a CODE response. A CODE for a
        // Spotify source that is already enabled shows the failure dialog and then opens the
        // disconnect confirmation.
        if (requestCode == RQ_SPOTIFY) {
            progress.setVisibility(View.GONE);
            final AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, data);

            Log.i(TAG, "[onActivityResult] spotify response: " + response.getError());

            switch (response.getType()) {
                case CODE:
                    progress.setVisibility(View.VISIBLE);
                    if (!isSourceEnabled(Source.SPOTIFY)) {
                        connect(Source.SPOTIFY, response.getCode());
                    } else {
                        DialogUtil.showOkDialog(getChildFragmentManager(), getString(R.string.select_sources_add_source_failed_title), getString(R.string.select_sources_add_source_failed_message), null);
                        disconnect(Source.SPOTIFY);
                    }
                    break;

                case ERROR:
                    SourceUtil.showSpotifyLoginError(getContext(), getChildFragmentManager());
                    break;

                default:
                    SourceUtil.showSpotifyLoginError(getContext(), getChildFragmentManager());
                    break;
            }

        } else {
            // All other request codes go to the Facebook callback manager, which is null if the
            // view was never created.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a LoginActivity host takes part. A slow or missing connection is reported to it
        // right away, and later changes come through the receiver registered next.
        if (getActivity() instanceof LoginActivity) {
            if (!CapabilitiesUtil.isConnectedFast(getContext())) {
                ((LoginActivity)getActivity()).handleStateChange(CapabilitiesUtil.isConnectedFast(getContext()));
            }
            receiver = OnlineOfflineUtil.registerListener(getActivity(), this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The receiver is unregistered but the field keeps its reference, so the null check only
        // skips the case where none was ever registered.
        if (receiver != null) {
            OnlineOfflineUtil.unregisterReceiver(getActivity(), receiver);
        }
    }

    @Override
    public void changedState(boolean isOnline) {
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity)getActivity()).handleStateChange(isOnline);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Connect is retried only if the permission is now held, so a denial leaves the screen
        // unchanged.
        if (requestCode == RQ_STORAGE_PERMISSION && PermissionUtil.checkStoragePermissions(getContext())) {
            connect(Source.LOCAL_MUSIC, null);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
