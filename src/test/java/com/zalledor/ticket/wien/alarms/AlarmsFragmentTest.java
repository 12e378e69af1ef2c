/*
 * Drives the alarms tab of the main screen through Robolectric against the server AppHost starts.
 * It checks what a user sees after adding, paging, filtering, deleting and deep-linking alarms.
 * Each test logs in through AppHost, seeds alarms where it needs them, then opens MainActivity.
 * After every click or edit it calls AppHost.idle so queued work and server answers land before
 * the assertions read the views. Dialog checks read ShadowDialog's latest dialog, and dialogTexts
 * dismisses it after reading, so a later check can tell whether a new dialog appeared.
 * openAlarmsTab is package-visible so other tests in the package can reuse it.
 */
package com.zalledor.ticket.wien.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.ApiConfig;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.zalledor.ticket.wien.widgets.BottomNavigationBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AlarmsFragmentTest {

    /**
     * The application context resolves the same strings and plurals the screen uses, so expected
     * texts follow the resource values rather than fixed wording.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app builds its Api, which reads the proxy setting once
        AppHost.server();
    }

    /**
     * Starts MainActivity with no intent extras and taps the alarms tab; the idle lets the tab's
     * first load finish so its list and empty view are ready to read.
     */
    static MainActivity openAlarmsTab() {
        MainActivity main = AppHost.startMain(null);
        main.findViewById(R.id.tab_alarms).performClick();
        AppHost.idle();
        return main;
    }

    private static void addInField(MainActivity main, String title) {
        EditText field = main.findViewById(R.id.et_add_alarm);
        field.setText(title);
        // Sending IME_ACTION_DONE goes through the field's editor action listener, the same path
        // as pressing done on the keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.idle();
    }

    private static String dialogTexts() {
        // Reads the texts of the most recently shown dialog and then dismisses it, so a later
        // getLatestDialog that finds no newer dialog sees one that is no longer showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String texts = AppHost.visibleTexts(dialog.getWindow().getDecorView());
        dialog.dismiss();
        return texts;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.rv_new_alarms);
    }

    private String events(int count) {
        // Passes count twice: once to pick the plural form and once as the format argument, so
        // counts 1 and 3 can read with different forms.
        return context.getResources().getQuantityString(R.plurals.alarm_xx_events, count, count);
    }

    @Test
    public void addAlarmFromMainScreenShowsDialogAndRefreshesList() {
        AppHost.logIn();
        MainActivity main = openAlarmsTab();

        addInField(main, "Danube");

        assertTrue(dialogTexts().contains(context.getString(R.string.alarm_added_text, "Danube")));
        // visibleTexts ends every text with a newline, so the one row reads as its title line,
        // then its event line; the server holds three events for "Danube".
        assertEquals("Danube\n" + events(3) + "\n", AppHost.visibleTexts(list(main)));
    }

    @Test
    public void addAlarmErrorsShowTheirDialogsOrLogin() {
        UserAuthData auth = AppHost.logIn();
        MainActivity main = openAlarmsTab();
        addInField(main, "Danube");
        // The first add succeeds; reading its dialog also dismisses it, so the duplicate's dialog
        // becomes the latest one.
        dialogTexts();

        // A title that differs only in case is refused, and the refusal's message is shown in a
        // dialog.
        addInField(main, "danube");
        assertTrue(dialogTexts().contains(context.getString(R.string.alarm_not_added_message_81)));
        // blanks only are dropped before the server
        addInField(main, "   ");
        // The previous dialog was dismissed, so any new dialog would be the latest and showing;
        // not showing means the blank title brought no answer at all.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a session whose token the server does not know
        auth.authToken = "stale";
        // Saving the changed auth makes the next request carry the unknown token; the app answers
        // by starting LoginActivity, read from the activity's queue of started intents.
        UserSettings.login(context, auth);
        addInField(main, "Mozart");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmsTabPullsToRefreshAndPagesUntilTheLastPage() throws ReflectiveOperationException {
        AppHost.logIn();
        MainActivity main = openAlarmsTab();
        View empty = main.findViewById(R.id.view_empty);
        // With no alarms seeded, the first load leaves the empty view shown with its text.
        assertTrue(empty.isShown());
        assertTrue(AppHost.visibleTexts(empty).contains(context.getString(R.string.alarms_empty_text)));

        // pageAndMoreAlarms gives more titles than one page holds; the checks below show a first
        // page of 30 and then a shorter last page.
        String[] titles = AppHost.pageAndMoreAlarms();
        AppHost.addAlarms(titles);
        pullToRefresh(main.findViewById(R.id.refresh_layout));
        RecyclerView list = list(main);
        assertFalse(empty.isShown());
        // Only the first page, 30 items, is loaded after the refresh.
        assertEquals(30, list.getAdapter().getItemCount());

        // Scrolling to the last loaded row, position 29, makes the list ask for the next page;
        // after the idle the adapter holds every title.
        list.scrollToPosition(29);
        AppHost.idle();
        assertEquals(titles.length, list.getAdapter().getItemCount());
        // the short page was the last: the end of the list asks for no more
        list.scrollToPosition(titles.length - 1);
        AppHost.idle();
        // The presenter logs "[loadAlarms] index: " with the start index of each page it asks for;
        // no entry at titles.length means nothing was asked past the end.
        assertFalse(ShadowLog.getLogsForTag("AlarmPresenter").stream()
                .anyMatch(log -> log.msg.equals("[loadAlarms] index: " + titles.length)));
    }

    @Test
    public void aFailedLaterPageKeepsTheListShown() {
        AppHost.logIn();
        AppHost.addAlarms(AppHost.pageAndMoreAlarms());
        MainActivity main = openAlarmsTab();
        // An unreachable endpoint together with the network switched off makes the second page's
        // load fail; both are put back before the checks.
        EventAlarm.get().api().updateEndpoint("http://127.0.0.1/unreachable");
        AppHost.network(false);
        list(main).scrollToPosition(29);
        AppHost.idle();

        EventAlarm.get().api().updateEndpoint(ApiConfig.getEndpoint());
        AppHost.network(true);
        // After the failed page, the rows already loaded stay shown and the empty view stays
        // hidden.
        assertTrue(list(main).isShown());
        assertFalse(main.findViewById(R.id.view_empty).isShown());
    }

    /**
     * What a pull hands on to the list's listener: the spinner only tells it when its animation ends,
     * which needs drawing the host does not do.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly;
        // if the field is absent, the ReflectiveOperationException goes to the caller.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        AppHost.idle();
    }

    @Test
    public void nearbyShowsOnlyTheAlarmsWithEventsNearTheDevice() {
        AppHost.logIn();
        AppHost.addAlarms("Danube", "Krems");
        // The device position is set before the tab opens, so the local filter has a position to
        // compare event places with.
        AppHost.deviceAt(48.2082, 16.3738);
        MainActivity main = openAlarmsTab();
        String international = AppHost.visibleTexts(list(main));
        assertTrue(international.contains("Krems\n" + events(1)));
        assertTrue(international.contains("Danube\n" + events(3)));

        // The local selection keeps Danube with the two of its three events near the device and
        // drops Krems, whose one event is not near.
        main.findViewById(R.id.iv_chart_selection_local).performClick();
        AppHost.idle();

        assertEquals("Danube\n" + events(2) + "\n", AppHost.visibleTexts(list(main)));
    }

    @Test
    public void longPressDeletesAfterConfirming() {
        AppHost.logIn();
        AppHost.addAlarms("Danube", "Krems");
        MainActivity main = openAlarmsTab();
        // Row 0 is bound because the tab has been idled; its title is read from the view because
        // the server's order decides which alarm comes first.
        RecyclerView.ViewHolder first = list(main).findViewHolderForAdapterPosition(0);
        String title = ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString();

        // A long click opens a confirmation AlertDialog; only its positive button deletes.
        first.itemView.performLongClick();
        AppHost.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(confirm.getWindow().getDecorView()).contains(context.getString(R.string.alarm_delete_message)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertEquals(1, list(main).getAdapter().getItemCount());
        assertFalse(AppHost.visibleTexts(list(main)).contains(title));
        // The deletion notice is looked for among the whole window's texts, not in a dialog.
        assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView()).contains(context.getString(R.string.alarm_deleted)));
    }

    @Test
    public void eventalarmDeepLinkOpensTheAlarmsTab() {
        AppHost.logIn();
        AppHost.addAlarms("Danube");

        // An "action" extra of "eventalarm" selects the alarms tab at start, with no tab click.
        MainActivity main = AppHost.startMain(new Intent().putExtra("action", "eventalarm"));

        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        assertEquals(BottomNavigationBar.NavigationItem.ALARMS, bar.getSelectedItem());
        assertEquals("Danube\n" + events(3) + "\n", AppHost.visibleTexts(list(main)));
    }
}
