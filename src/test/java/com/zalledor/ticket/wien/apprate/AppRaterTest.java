/*
 * Checks when the main screen offers the rate-the-app dialog by writing the rater's launch count
 * and first-launch time into its "apprater" shared preferences, then launching MainActivity. The
 * tests show the rule: the dialog comes on the 15th launch once five days have passed since the
 * first. "Later" lets it come back on the next launch, "never" stops it for good, and "rate" opens
 * the store and closes it. Every launch builds a new activity, so the count grows across calls
 * within one test. The last test recreates the activity while the dialog is open to check that the
 * restored dialog still records the choice.
 */
package com.zalledor.ticket.wien.apprate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.apprate.ui.AppRateDialogFragment;
import com.zalledor.ticket.wien.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app's Api is made, so that it reaches the stub server
        AppHost.server();
    }

    /** What the earlier launches left: their count and the first one's time, days ago. */
    private void launchedBefore(long launches, int daysAgo) {
        // commit writes synchronously, so the values are in place before the next launch reads
        // them; for example, launchedBefore(13, 5) stores 13 launches and a first launch five days
        // back.
        context.getSharedPreferences("apprater", 0).edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(daysAgo).toMillis()).commit();
    }

    private MainActivity launch() {
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(context, MainActivity.class)).get();
        AppHost.idle();
        return main;
    }

    private static AppRateDialogFragment dialog(MainActivity main) {
        // isAdded leaves out a fragment that has been removed, so null means no rate dialog is
        // showing on this activity.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppRateDialogFragment && fragment.isAdded()) {
                return (AppRateDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void fifteenthLaunchAsksAndRateOpensStore() {
        // With 13 earlier launches this one is the 14th and shows nothing; the next is the 15th
        // and asks.
        launchedBefore(13, 5);
        assertNull(dialog(launch()));
        MainActivity main = launch();

        dialog(main).getView().findViewById(R.id.dialog_rate).performClick();
        AppHost.idle();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zalledor.ticket.wien&hl=de", store.getDataString());
        assertNull(dialog(main));
    }

    @Test
    public void notAskedBeforeFiveDaysHavePassed() {
        // Twenty earlier launches are enough, but four days are not.
        launchedBefore(20, 4);
        assertNull(dialog(launch()));
    }

    @Test
    public void laterAsksAgainNeverStops() {
        launchedBefore(14, 5);
        dialog(launch()).getView().findViewById(R.id.dialog_later).performClick();
        AppHost.idle();

        MainActivity asked = launch();
        dialog(asked).getView().findViewById(R.id.dialog_never).performClick();
        AppHost.idle();

        assertNull(dialog(launch()));
    }

    @Test
    public void aDialogOpenWhileItsActivityIsRecreatedStillTakesTheChoice() {
        launchedBefore(14, 5);
        // The controller is kept so recreate can rebuild the activity the way a configuration
        // change does, with the dialog restored on the new instance.
        ActivityController<MainActivity> controller = AppHost.launch(MainActivity.class, new Intent(context, MainActivity.class));
        AppHost.idle();
        MainActivity main = controller.recreate().get();
        AppHost.idle();

        dialog(main).getView().findViewById(R.id.dialog_never).performClick();
        AppHost.idle();

        assertNull(dialog(main));
        // The choice was stored: a fresh launch does not ask again.
        assertNull(dialog(launch()));
    }
}
