/*
 * Drives MainActivity through its tabs, its offline and online states, the local and national
 * chart toggle, and its push extras. Each test starts the screen through AppHost.startMain and
 * reads views or the fragment in R.id.container after AppHost.idle(). The offline test changes the
 * shared Api endpoint and network state, and restores both before its online checks. Started
 * activities are read through Robolectric's shadow, which hands back the newest start. The stub
 * server is started once for the class.
 */
package com.zalledor.ticket.wien.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.alarms.AlarmsFragment;
import com.zalledor.ticket.wien.bargains.BargainsFragment;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.events.EventsFragment;
import com.zalledor.ticket.wien.network.ApiConfig;
import com.zalledor.ticket.wien.profile.ProfileFragment;
import com.zalledor.ticket.wien.source.EventRepository;
import com.zalledor.ticket.wien.trends.ChartsFragment;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /**
     * The fragment now held in R.id.container; findFragmentById returns null while none has been
     * added.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachTabOpensItsScreen() {
        MainActivity main = AppHost.startMain(null);
        // tabs and screens are parallel arrays: index i pairs a tab id with the fragment class its
        // click must show, so both must keep the same order and length.
        int[] tabs = {R.id.tab_charts, R.id.tab_bargains, R.id.tab_alarms, R.id.tab_profile, R.id.tab_events};
        Class<?>[] screens = {ChartsFragment.class, BargainsFragment.class, AlarmsFragment.class, ProfileFragment.class, EventsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppHost.idle();
            assertEquals(screens[i], shown(main).getClass());
            assertTrue(shown(main).isResumed());
            // Only the profile tab hides the app bar; every other tab must leave it visible.
            assertEquals(tabs[i] == R.id.tab_profile ? View.GONE : View.VISIBLE, main.findViewById(R.id.appBarLayout).getVisibility());
        }
    }

    @Test
    public void startedOfflineShowsTheBannerAndLoadsOnceOnline() {
        AppHost.logIn();
        // The repository instance is destroyed before the endpoint change, so the screen started
        // below does not reuse one made by an earlier test.
        EventRepository.destroyInstance();
        EventAlarm.get().api().updateEndpoint("http://127.0.0.1/unreachable");
        AppHost.network(false);
        MainActivity main = AppHost.startMain(null);
        TextView banner = main.findViewById(R.id.info_offline);
        RecyclerView list = main.findViewById(R.id.rv_events);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(main.getString(R.string.info_offline), banner.getText().toString());
        // With nothing loaded, the list holds only the two rows that eventRows reports as
        // "featured:0" and "loose:0".
        assertEquals(Arrays.asList("featured:0", "loose:0"), AppHost.eventRows(list));

        // The real endpoint is restored before the network comes back, so the load that follows
        // going online reaches the stub server and fills the list.
        EventAlarm.get().api().updateEndpoint(ApiConfig.getEndpoint());
        AppHost.network(true);
        assertEquals(main.getString(R.string.info_online), banner.getText().toString());
        assertTrue(AppHost.eventRows(list).contains("Aurora Lane - Northern Lights Tour"));
        // idleMainLooper moves the main looper's clock two seconds ahead and runs what falls due;
        // the banner that just showed the online text must be hidden by then.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theLocalToggleSwitchesTheChartsToTheDevicesArea() {
        UserSettings.setFirstTimeTrend(RuntimeEnvironment.getApplication());
        // The device position is unset while the screen starts and set only afterwards, so the
        // local charts must use the later position.
        AppHost.deviceAt(null, 0);
        MainActivity main = AppHost.startMain(null);
        AppHost.deviceAt(47.07, 15.44);
        main.findViewById(R.id.tab_charts).performClick();
        AppHost.idle();
        RecyclerView charts = main.findViewById(R.id.rv_charts);
        // austria holds the full chart count; it must be above 20 for the single local item to
        // show a real narrowing.
        int austria = charts.getAdapter().getItemCount();

        main.findViewById(R.id.iv_chart_selection_local).performClick();
        AppHost.idle();
        assertEquals(1, charts.getAdapter().getItemCount());
        assertTrue(austria > 20);

        main.findViewById(R.id.iv_chart_selection_austria).performClick();
        AppHost.idle();
        // Switching back must restore exactly the count the screen showed before the local toggle.
        assertEquals(austria, charts.getAdapter().getItemCount());
    }

    private static MainActivity startWith(String action, String itemId, String web) {
        // Null values are still put as extras, so the intent carries the action, itemid and web
        // keys in every case.
        return AppHost.startMain(new Intent().putExtra("action", action).putExtra("itemid", itemId).putExtra("web", web));
    }

    @Test
    public void pushExtrasOpenTheirScreens() {
        Intent detail = Shadows.shadowOf(startWith("detail", "105", null)).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id arrives as a string extra, "105" in, "105" out.
        assertEquals("105", detail.getStringExtra("KEY_EVENT_ID"));

        assertEquals(ChartsFragment.class, shown(startWith("charts", null, null)).getClass());
        assertEquals(AlarmsFragment.class, shown(startWith("eventalarm", null, null)).getClass());
        assertTrue(startWith("birthday", null, null).getSupportFragmentManager().findFragmentByTag("TAG_OK_DIALOG") != null);

        // For web, the link is read from the "web" extra and must come back as the data of an
        // ACTION_VIEW intent.
        Intent web = Shadows.shadowOf(startWith("web", null, "https://events.example/news")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://events.example/news", web.getDataString());
    }
}
