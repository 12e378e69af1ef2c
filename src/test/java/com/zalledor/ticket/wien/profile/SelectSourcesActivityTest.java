/*
 * Tests the source login screen shown from the profile, after AppHost.newDevice() and a login
 * through AppHost. open() launches SelectSourcesActivity into the shared screen field, which the
 * click, shown and Spotify helpers then act on. Spotify's own login is never run: connectSpotify
 * checks the intent it would start and feeds back an OK result carrying a code. The tests check
 * the stored user's sources, which login and logout buttons are shown, a refused Spotify code, and
 * a rejected session that ends in LoginActivity.
 */
package com.zalledor.ticket.wien.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.UserData;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login fragment in the profile's "add sources" screen, for a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectSourcesActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open() and replaced in the invalid-session test; the helpers throw a
     * NullPointerException if used before open().
     */
    private Activity screen;

    @Before
    public void setUp() {
        // Runs before every test, ahead of any login.
        AppHost.newDevice();
    }

    private void open() {
        // Launched without an intent; the screen relies on the session stored before it.
        screen = AppHost.launch(SelectSourcesActivity.class, null).get();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        AppHost.idle();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).isShown();
    }

    /** Logs in with Spotify as the user does, Spotify's login answering with the given code. */
    private void connectSpotify(String code) {
        click(R.id.action_spotify_login);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuthenticationClient.ACTION_LOGIN, login.getAction());
        // The result goes straight back as RESULT_OK with the given code in EXTRA_CODE, as
        // Spotify's login would return it.
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(AuthenticationClient.EXTRA_CODE, code));
        AppHost.idle();
    }

    private String dialogMessage() {
        // Message text of the latest dialog; the cast throws if its message view is not a
        // TextView.
        return ((TextView) AppHost.latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void spotifyIsConnectedToTheAccount() {
        // Facebook only, so Spotify is the source still to connect.
        UserAuthData user = AppHost.logIn("facebook-token-3", null);
        open();
        connectSpotify("spotify-code-3");

        // Connecting Spotify must keep the same user id, not switch to another user.
        assertEquals(user.userId, (long) UserSettings.getUserId(context));
        assertTrue(UserSettings.getUserData(context).spotify && UserSettings.getUserData(context).facebook);
        assertTrue(shown(R.id.action_spotify_logout));
        assertFalse(shown(R.id.action_spotify_login));
    }

    @Test
    public void disconnectingFacebookLogsOutThatSource() {
        // Both sources connected, so disconnecting one must leave the other.
        AppHost.logIn("facebook-token-4", "spotify-code-4");
        open();
        click(R.id.action_facebook_logout);
        // The disconnect asks first; its positive button confirms it.
        AppHost.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertFalse(UserSettings.getUserData(context).facebook);
        assertTrue(UserSettings.getUserData(context).spotify);
        assertTrue(shown(R.id.action_facebook_login) && shown(R.id.action_spotify_logout));
    }

    @Test
    public void spotifyOfAnotherUserIsRefused() {
        // The Spotify code is first logged in on its own, so it belongs to another user than the
        // Facebook login that follows.
        AppHost.logIn(null, "spotify-code-5");
        AppHost.logIn("facebook-token-5", null);
        open();
        connectSpotify("spotify-code-5");

        assertEquals(context.getString(R.string.select_sources_add_source_failed_message_79), dialogMessage());
        // The refused code must leave the stored user's Spotify flag false.
        assertFalse(UserSettings.getUserData(context).spotify);
    }

    @Test
    public void anInvalidSessionLogsOutAndOpensTheLogin() {
        // A stored session for a user id and token the server does not know; the user data only
        // marks Facebook as connected.
        UserAuthData gone = new UserAuthData();
        gone.userId = 999999;
        gone.authToken = "expired";
        gone.userData = new UserData();
        gone.userData.facebook = true;
        UserSettings.login(context, gone);
        open();
        connectSpotify("spotify-code-6");

        assertFalse(UserSettings.isLoggedIn(context));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // screen now points at the LoginActivity built from the started intent, whose dialog must
        // say that the sources were disconnected.
        screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        AppHost.idle();
        assertEquals(context.getString(R.string.login_sources_disconnected_message), dialogMessage());
    }
}
