/*
 * Starts SplashActivity the way the launcher does and checks where its routing leads. A fresh
 * device gets login with the consent screen on top, a logged-in user reaches MainActivity with
 * push extras passed on, and a first run through the login's skip ends on the main screen.
 * launchFromLauncher first checks that the manifest's launch intent names SplashActivity, so a
 * changed launcher fails here. Started activities are read from the shadow's record, which
 * Robolectric fills without running them.
 */
package com.zalledor.ticket.wien.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.melvitra.android.library.cloudmessaging.RegistrationIntentService;
import com.melvitra.consent.ConsentActivity;
import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.BuildConfig;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.UserData;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The Robolectric application, used for the package manager lookup and for UserSettings.login.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts from AppHost.newDevice(); the routing checked below depends on the
        // login and consent state it leaves.
        AppHost.newDevice();
    }

    private ShadowActivity launchFromLauncher(Intent extras) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertNotNull("the manifest names a launcher activity", launcher);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // Extras are merged into the launcher intent, standing in for a push notification's
        // launch, so SplashActivity reads them from its own intent.
        if (extras != null) {
            launcher.putExtras(extras);
        }
        // The shadow records each startActivity the splash makes, read back with
        // getNextStartedActivity.
        return shadowOf(AppHost.launch(SplashActivity.class, launcher).get());
    }

    @Test
    public void firstRunOpensLoginThenConsent() {
        ShadowActivity splash = launchFromLauncher(null);

        // The consent screen opens on top of the login onboarding.
        assertEquals(ConsentActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity hands back the latest start first, so consent, started on top,
        // comes before login.
        assertEquals(LoginActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesToMainWithPushExtras() {
        UserAuthData auth = new UserAuthData();
        auth.userId = 7;
        auth.authToken = "token";
        auth.userData = new UserData();
        // A user id, a token and an empty UserData are all this test sets before treating the user
        // as logged in.
        UserSettings.login(context, auth);
        Intent push = new Intent().putExtra("action", "detail").putExtra("itemid", "42");

        ShadowActivity splash = launchFromLauncher(push);
        Intent main = splash.getNextStartedActivity();
        // the consent check opens on top, unless one was started less than 500 ms ago
        if (ConsentActivity.class.getName().equals(main.getComponent().getClassName())) {
            // Steps back to the start made before the consent check, which must be MainActivity.
            main = splash.getNextStartedActivity();
        }

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The push extras must reach MainActivity unchanged.
        assertEquals("detail", main.getStringExtra("action"));
        assertEquals("42", main.getStringExtra("itemid"));
    }

    @Test
    public void firstRunWalksThroughLoginToMain() {
        LoginActivity login = AppHost.firstRunWithConsent();
        // tv_skip leaves the login screen without an account.
        login.findViewById(R.id.tv_skip).performClick();
        AppHost.idle();

        // Skipping also starts the push registration service, recorded on the application rather
        // than the activity.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent does not run by itself, so MainActivity is built from it and taken
        // through setup by hand.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.idle();
        // isShown needs the bar and all its parents visible and attached, so it proves the main
        // screen really laid out its navigation.
        assertTrue(main.findViewById(R.id.bottom_navigation_bar).isShown());
    }
}
