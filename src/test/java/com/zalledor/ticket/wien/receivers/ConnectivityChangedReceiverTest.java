/*
 * Tests how screens react to connectivity changes. setOnline swaps the shadow
 * ConnectivityManager's active network and sends CONNECTIVITY_ACTION by hand, then idles so
 * registered receivers run. One test walks six screens and checks that the offline banner appears,
 * switches to the online text and hides after a delay. The other checks that the charts list keeps
 * its size offline and that the reload logs under the local chart source's tag.
 */
package com.zalledor.ticket.wien.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.alarms.AlarmDetailActivity;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.filter.FilterActivity;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.profile.settings.SettingsActivity;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangedReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app's Api is made, so that it reaches the stub server
        AppHost.server();
    }

    /** Switches the device's Wifi on or off and sends the broadcast the receivers listen for. */
    private void setOnline(boolean online) {
        // Online installs a connected Wifi NetworkInfo; offline leaves null, so there is no active
        // network at all.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
    }

    @Test
    public void offlineBannerShowsAndHidesOnEachScreen() {
        // The alarm and detail screens are opened with the extras they read, so they can start
        // like the other screens.
        Intent alarm = new Intent(context, AlarmDetailActivity.class).putExtra("KEY_ALARM_ID", "1").putExtra("KEY_ALARM_TITLE", "Wien");
        for (Intent screen : new Intent[]{new Intent(context, MainActivity.class), new Intent(context, SettingsActivity.class),
                new Intent(context, FilterActivity.class), new Intent(context, LoginActivity.class), alarm,
                new Intent(context, DetailActivity.class).putExtra(DetailActivity.KEY_EVENT_ID, "101")}) {
            // The activity class comes from the intent's own component, so one loop can launch
            // every screen.
            ActivityController<Activity> controller = AppHost.launch(classOf(screen), screen);
            Activity activity = controller.get();
            AppHost.idle();
            TextView banner = activity.findViewById(R.id.info_offline);

            setOnline(false);
            // The screen's short class name is the failure message, naming which screen lacked the
            // banner.
            assertTrue(screen.getComponent().getShortClassName(), banner.isShown());
            assertEquals(activity.getString(R.string.info_offline), banner.getText().toString());

            setOnline(true);
            assertEquals(activity.getString(R.string.info_online), banner.getText().toString());
            // Advancing the main looper by two seconds lets the delayed hiding of the online
            // banner run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(screen.getComponent().getShortClassName(), banner.isShown());
            // the next screen covers this one
            controller.pause().stop();
        }
    }

    /**
     * Loads the class named by the intent's component. The unchecked cast holds because every
     * intent in the loop targets an Activity; an unknown name becomes an IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void offlineChartsComeFromTheLocalSource() {
        // Lets the charts tab show its list directly, without passing the first-visit intro.
        UserSettings.setFirstTimeTrend(context);
        ActivityController<MainActivity> main = AppHost.launch(MainActivity.class, new Intent(context, MainActivity.class));
        AppHost.idle();
        main.get().findViewById(R.id.tab_charts).performClick();
        AppHost.idle();
        RecyclerView list = main.get().findViewById(R.id.rv_charts);
        // The online item count is kept so the offline reload can be compared with it.
        int online = list.getAdapter().getItemCount();
        assertTrue(online > 0);

        setOnline(false);
        // The log is cleared here, so only lines written by the offline reload are counted below.
        ShadowLog.clear();
        // Pausing and resuming makes the screen reload its charts while it is offline.
        main.pause().resume();
        AppHost.idle();

        assertEquals(online, list.getAdapter().getItemCount());
        // The only sign that the data came from the local source is a log line under that source's
        // tag.
        assertFalse(ShadowLog.getLogsForTag("ChartLocalDataSource").isEmpty());
        setOnline(true);
    }
}
