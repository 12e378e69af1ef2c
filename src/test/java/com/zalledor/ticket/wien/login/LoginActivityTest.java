/*
 * Covers the login and onboarding screen on a fresh device, which setUp prepares before each test.
 * Tests log in with Facebook by answering the login request the way Facebook's activity would.
 * They check the stored user, the shown buttons, push registration and the consent records, also
 * when the consent service is down. Logging in with local music needs media-store songs and a
 * storage permission, and its artists come back as alarms from the API. The rest cover categories,
 * the welcome page that leads to the main screen, and the offline banner.
 */
package com.zalledor.ticket.wien.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.melvitra.android.library.cloudmessaging.RegistrationIntentService;
import com.melvitra.consent.ConsentActivity;
import com.melvitra.consent.ConsentManagerFactory;
import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.Api;
import com.zalledor.ticket.wien.network.interfaces.OnLoadListListener;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.zalledor.ticket.wien.utils.PreferenceUtil;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The screen under test, which each test sets before it uses the helpers.
     */
    private Activity screen;

    @Before
    public void setUp() {
        AppHost.newDevice();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Each click is followed by idle so the requests and dialogs it starts have finished
        // before the test checks them.
        AppHost.idle();
    }

    private boolean shown(int id) {
        // The findViewById null check lets a view missing from the current layout count as not
        // shown.
        return screen.findViewById(id) != null && screen.findViewById(id).isShown();
    }

    private String dialogMessage() {
        return ((TextView) AppHost.latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void confirmDialog() {
        AppHost.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Answers the Facebook login that the LoginButton started, as Facebook's activity does. */
    private void answerFacebookLogin(String token) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The request sits in a bundle inside the started intent. Its application id and
        // permissions are reused so the token matches what was asked for.
        LoginClient.Request request = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken accessToken = new AccessToken(token, request.getApplicationId(), "facebook-user", request.getPermissions(),
                null, null, null, null, null, null, null);
        // A RESULT_OK carrying a token result completes the login as a successful Facebook
        // sign-in.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken)));
        AppHost.idle();
    }

    /** Songs in the device's media store. */
    private void deviceMusic(String... artists) {
        for (String artist : artists) {
            // Each artist becomes one song row marked as music. A null artist is stored as is.
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.ARTIST, artist);
            song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
    }

    @Test
    public void facebookLoginKeepsTheUserMovesTheConsentToItAndRegistersPush() {
        screen = AppHost.firstRunWithConsent();
        click(R.id.action_facebook_login);
        answerFacebookLogin("facebook-token-1");

        long userId = UserSettings.getUserId(context);
        assertTrue(UserSettings.getUserData(context).facebook);
        // After login the logout and next buttons show, and the login and skip buttons are gone.
        assertTrue(shown(R.id.action_facebook_logout) && shown(R.id.tv_next));
        assertFalse(shown(R.id.action_facebook_login) || shown(R.id.tv_skip));
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The consent given before the login is stored for the account, then checked again.
        assertTrue(context.getSharedPreferences("GdprConsentPreferences", Context.MODE_PRIVATE).contains("gdpr_accepted" + userId));
        assertEquals(ConsentActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Next leads on to the category grid.
        click(R.id.tv_next);
        assertTrue(shown(R.id.rv_categories));
    }

    @Test
    public void aFirstLoginChecksTheConsentEvenWhenTheGdprServiceCannotBeReached() {
        StubServer gdprService = AppHost.newDeviceServedFrom(StubServer.sharedSeed());
        // The app's backend stays on the shared server; the consent library keeps talking to its own.
        ReflectionHelpers.setField(EventAlarm.get(), "api", new Api());
        AccessToken.setCurrentAccessToken(null); // a new device has no Facebook login yet
        screen = AppHost.firstRunWithConsent();
        // The consent service is stopped before the login, yet the login must still succeed and
        // open the consent screen.
        gdprService.stop();
        click(R.id.action_facebook_login);
        answerFacebookLogin("facebook-token-gdpr-down");

        assertTrue(UserSettings.isLoggedIn(context));
        assertEquals(ConsentActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The anonymous consent can still be moved to the user later.
        assertTrue(ConsentManagerFactory.get().updateAnonymousDeviceIdConsentWithAccessId(success -> { }));
        AppHost.idle();
    }

    @Test
    public void localMusicAsksForStorageAndSendsTheArtistsOfTheDevice() {
        // The expected alarms show that the slash-joined name is split, and that "<unknown>" and
        // the null artist send no name.
        deviceMusic("Aurora Lane", "The Danube Echoes/Aurora Lane", "<unknown>", null);
        screen = AppHost.launch(LoginActivity.class, null).get();
        click(R.id.action_local_login);
        // The confirmation dialog comes first, and only then the storage permission request.
        confirmDialog();

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission is granted in the shadow first, then the result is handed to the screen
        // by hand, as the system would do after a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.idle();

        assertTrue(UserSettings.isLoggedIn(context));
        assertTrue(UserSettings.getUserData(context).localMusic);
        assertTrue(shown(R.id.action_local_logout) && shown(R.id.tv_next));
        List<String> alarms = new ArrayList<>();
        EventAlarm.get().api().getAlarms(UserSettings.getUserId(context), UserSettings.getAuthToken(context),
                DeviceUtil.getDeviceId(context), 0, 30, new OnLoadListListener() {
                    @Override
                    public void onListLoaded(List<ApiModel> list) {
                        list.forEach(alarm -> alarms.add(((AlarmData) alarm).title));
                    }

                    @Override
                    public void onListLoadError(int responseCode, String responseBody, Throwable t) {
                    }
                });
        AppHost.idle();
        // Both sides are TreeSets, so order and repeated titles do not matter, only the set of
        // artist names.
        assertEquals(new TreeSet<>(Arrays.asList("Aurora Lane", "The Danube Echoes")), new TreeSet<>(alarms));
    }

    @Test
    public void noMusicOnTheDeviceIsToldAndLogsNoOneIn() {
        deviceMusic();
        // With the permission already granted no request appears, and the empty media store leads
        // straight to the no-artists dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = AppHost.launch(LoginActivity.class, null).get();
        click(R.id.action_local_login);
        confirmDialog();

        assertEquals(context.getString(R.string.select_sources_add_source_failed_message_no_artists), dialogMessage());
        assertFalse(UserSettings.isLoggedIn(context));
    }

    @Test
    public void categoriesAndWelcomeLeadToTheMainScreen() {
        // A logged-in user opens the screen on the category grid.
        UserAuthData user = AppHost.logIn("facebook-token-2", null);
        screen = AppHost.launch(LoginActivity.class, null).get();
        RecyclerView grid = screen.findViewById(R.id.rv_categories);
        assertEquals(10, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        AppHost.idle();
        grid.getChildAt(2).performClick();
        AppHost.idle();
        click(R.id.btn_done);
        // Set.of ignores order: the first and third categories store the ids "4" and "1".
        assertEquals(Set.of("4", "1"), PreferenceUtil.getSelectedCategoryIds(context));

        assertEquals(user.userData.firstName, ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(shown(R.id.iv_profile));
        // Done on the welcome page opens the main screen and finishes this one.
        click(R.id.btn_done);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineShowsTheBanner() {
        // A null active network means no connection, so the banner shows and no user data is
        // stored.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(shown(R.id.info_offline));
        assertNull(UserSettings.getUserData(context));
    }
}
