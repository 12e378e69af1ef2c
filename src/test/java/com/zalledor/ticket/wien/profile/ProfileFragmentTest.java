/*
 * Exercises the profile tab of MainActivity against the stub server. openProfile launches the main
 * screen, lets it settle and clicks the profile tab, returning the controller so a test can also
 * pause and resume it. The tests cover the server's profile replacing a stored one, the logged-out
 * images, the add-sources, recommend and settings rows, and a stale token leading to login.
 * Started activities are read from Robolectric's shadow, newest first, and some are built into
 * real activities to go on.
 */
package com.zalledor.ticket.wien.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.UserData;
import com.zalledor.ticket.wien.profile.settings.SettingsActivity;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app's Api is made, so that it reaches the stub server
        AppHost.server();
    }

    /**
     * The profile tab is clicked only after the first idle, once the main screen has started; the
     * controller is returned so lifecycle calls stay possible.
     */
    private ActivityController<MainActivity> openProfile() {
        ActivityController<MainActivity> main = AppHost.launch(MainActivity.class, new Intent(context, MainActivity.class));
        AppHost.idle();
        main.get().findViewById(R.id.tab_profile).performClick();
        AppHost.idle();
        return main;
    }

    /**
     * Returns null when nothing was started; each call removes the intent it returns.
     */
    private static Intent nextStarted(Activity activity) {
        // the newest first
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsCachedUserThenTheServersProfile() {
        long userId = AppHost.logIn("fb-profile", null).userId;
        UserData cached = UserSettings.getUserData(context);
        // The stored first name becomes "Cached", so the test can tell the stored copy from the
        // server's answer.
        cached.firstName = "Cached";
        UserSettings.setUserData(context, cached);

        MainActivity main = openProfile().get();

        TextView name = main.findViewById(R.id.tv_profile_name);
        // The shown name must be the server's "User " plus the id, and the stored first name must
        // have been overwritten with "User".
        assertEquals("User " + userId, name.getText().toString());
        assertEquals("User", UserSettings.getUserData(context).firstName);
        assertTrue(main.findViewById(R.id.iv_profile_image).isShown());
    }

    @Test
    public void loggedOutShowsLoggedOutImageAndAddSourcesOpensLogin() {
        MainActivity main = openProfile().get();
        // No login happened in this test, so the logged-out image shows in place of the profile
        // image.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_profile_image_logged_out).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_profile_image).getVisibility());

        // Logged out, this row must start LoginActivity flagged as coming from the profile,
        // instead of SelectSourcesActivity.
        main.findViewById(R.id.iv_add_sources).performClick();

        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginActivity.KEY_FROM_PROFILE, false));
    }

    @Test
    public void userShownAgainAfterLoggedOutState() {
        ActivityController<MainActivity> main = openProfile();
        // The login happens after the profile already shows the logged-out state; only the pause
        // and resume below make it show the user.
        AppHost.logIn("fb-again", null);

        main.pause().resume();
        AppHost.idle();

        assertEquals(View.GONE, main.get().findViewById(R.id.iv_profile_image_logged_out).getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_profile_image).getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_profile_image_background).getVisibility());
        assertTrue(main.get().findViewById(R.id.tv_profile_name).isShown());
    }

    @Test
    public void addSourcesOpensSourceSelectionWhichDoneCloses() {
        AppHost.logIn("fb-sources", null);
        MainActivity main = openProfile().get();

        main.findViewById(R.id.iv_add_sources).performClick();
        Intent sources = nextStarted(main);
        assertEquals(SelectSourcesActivity.class.getName(), sources.getComponent().getClassName());

        // The captured intent is built into a real SelectSourcesActivity so its Done button can be
        // pressed.
        SelectSourcesActivity select = Robolectric.buildActivity(SelectSourcesActivity.class, sources).setup().get();
        AppHost.idle();
        TextView done = select.findViewById(R.id.tv_next);
        assertEquals(select.getString(R.string.authentification_done), done.getText().toString());
        done.performClick();
        assertTrue(select.isFinishing());
    }

    @Test
    public void recommendSharesAndSettingsOpens() {
        MainActivity main = openProfile().get();

        main.findViewById(R.id.profile_container_recommend_app).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, so the share's action and
        // text are read from that inner intent.
        Intent share = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.profile_share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        AppHost.idle();
        main.findViewById(R.id.profile_container_settings).performClick();
        // The share start was already taken off the list above, so the start read here must be the
        // settings one.
        assertEquals(SettingsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void rejectedCredentialsOpenLogin() {
        UserAuthData auth = AppHost.logIn("fb-rejected", null);
        // A token the server never issued replaces the real one, while the user id stays valid.
        auth.authToken = "stale";
        UserSettings.login(context, auth);

        MainActivity main = openProfile().get();

        // With the stale token stored, opening the profile must end in a LoginActivity start.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
