/*
 * Checks how MainActivity routes the extras a push hands on. An eventalarm action with an item id
 * starts DetailActivity carrying that id. Charts and eventalarm without an id select a bottom tab,
 * birthday adds a dialog tagged TAG_OK_DIALOG, and web starts an activity whose data is the given
 * link. Each case launches a fresh MainActivity through open() and reads the result only after
 * AppHost.idle(). The stub server is started once for the class, before any test runs.
 */
package com.zalledor.ticket.wien.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.widgets.BottomNavigationBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDeepLinkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app's Api is made, so that it reaches the stub server
        AppHost.server();
    }

    /** Opens the main screen with a push's extras, as SplashActivity hands them on. */
    private MainActivity open(String... extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // Extras come as key and value pairs, so "action", "eventalarm", "itemid", "7" becomes two
        // string extras; an odd count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The activity is returned only after AppHost.idle() has run, so the callers' asserts see
        // the state after start-up, not during it.
        MainActivity main = AppHost.launch(MainActivity.class, intent).get();
        AppHost.idle();
        return main;
    }

    /**
     * Reads the tab the bottom bar reports as selected; the cast throws if the view with that id
     * is not a BottomNavigationBar.
     */
    private static BottomNavigationBar.NavigationItem tab(MainActivity main) {
        return ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).getSelectedItem();
    }

    @Test
    public void eachActionOpensItsPlace() {
        // getNextStartedActivity takes the newest recorded start off the list and returns null if
        // nothing was started, so a missing detail start ends in a NullPointerException on the
        // next line.
        Intent detail = shadowOf(open("action", "eventalarm", "itemid", "7")).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra(DetailActivity.KEY_EVENT_ID));

        assertEquals(BottomNavigationBar.NavigationItem.CHARTS, tab(open("action", "Charts")));
        // Same action as above but with no item id, which must select the alarms tab instead of
        // starting DetailActivity.
        assertEquals(BottomNavigationBar.NavigationItem.ALARMS, tab(open("action", "eventalarm")));
        assertNotNull(open("action", "birthday").getSupportFragmentManager().findFragmentByTag("TAG_OK_DIALOG"));

        Intent web = shadowOf(open("action", "web", "link", "https://eventalarm.example/link")).getNextStartedActivity();
        assertEquals("https://eventalarm.example/link", web.getDataString());
    }
}
