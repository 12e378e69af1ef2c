/*
 * Follows the alarm screens from MainActivity's alarms tab against the stub server. An alarm with
 * new events opens its event list and then an event's DetailActivity, an alarm picked from the
 * all-alarms list shows its events, and the all-alarms list pages and deletes. Each test logs in
 * and adds alarms through AppHost before opening the tab. open() takes the latest recorded start,
 * checks that it is AlarmDetailActivity and builds it from that intent, since Robolectric records
 * starts without running them.
 */
package com.zalledor.ticket.wien.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.events.ui.EventAdapter;
import com.zalledor.ticket.wien.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlarmDetailActivityTest {

    /**
     * Used to look up the string resources the screens show.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app builds its Api, which reads the proxy setting once
        AppHost.server();
    }

    private static Activity open(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(AlarmDetailActivity.class, started).setup().get();
        // Lets posted work, such as loading from the server, finish before the caller reads the
        // screen.
        AppHost.idle();
        return detail;
    }

    @Test
    public void alarmWithNewEventsOpensItsEventsThenAnEvent() {
        AppHost.logIn();
        AppHost.addAlarms("Danube");
        MainActivity main = AlarmsFragmentTest.openAlarmsTab();
        View badge = main.findViewById(R.id.tv_alarm_badge);
        // The added alarm has new events, so the badge must be showing.
        assertEquals(View.VISIBLE, badge.getVisibility());

        ((RecyclerView) main.findViewById(R.id.rv_new_alarms)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity alarm = open(main);
        RecyclerView events = alarm.findViewById(R.id.rv_events);
        EventAdapter adapter = (EventAdapter) events.getAdapter();
        // getRealItemCount counts the events alone; the Danube alarm comes with three.
        assertEquals(3, adapter.getRealItemCount());
        assertTrue(AppHost.visibleTexts(events).contains("The Danube Echoes"));

        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(alarm).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The event id travels as KEY_EVENT_ID and must match the tapped item at position 0.
        assertEquals(adapter.getItem(0).itemId, detail.getStringExtra("KEY_EVENT_ID"));

        // a short page is the last: its end asks for no more
        events.scrollToPosition(adapter.getItemCount() - 1);
        AppHost.idle();
        // A request for a further page logs "reset = false"; none may appear after reaching the
        // end of the short list.
        assertFalse(ShadowLog.getLogsForTag("AlarmEventsFragment").stream().anyMatch(log -> log.msg.contains("reset = false")));

        // seen events no longer count for the badge
        main.findViewById(R.id.tab_events).performClick();
        AppHost.idle();
        main.findViewById(R.id.tab_alarms).performClick();
        AppHost.idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void anAlarmOfAllAlarmsOpensItsEvents() {
        AppHost.logIn();
        AppHost.addAlarms("Danube");
        MainActivity main = AlarmsFragmentTest.openAlarmsTab();
        // The toolbar's alarms item opens the all-alarms list, again as an AlarmDetailActivity.
        shadowOf(main).clickMenuItem(R.id.menu_action_alarms);
        Activity all = open(main);

        AppHost.tap(((RecyclerView) all.findViewById(R.id.rv_alarms)).findViewHolderForAdapterPosition(0).itemView);
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(all.getWindow().getDecorView()).contains("The Danube Echoes"));
    }

    @Test
    public void allAlarmsPageAndDelete() {
        AppHost.logIn();
        // pageAndMoreAlarms returns more titles than one page holds, so a second page exists.
        String[] titles = AppHost.pageAndMoreAlarms();
        AppHost.addAlarms(titles);
        MainActivity main = AlarmsFragmentTest.openAlarmsTab();

        shadowOf(main).clickMenuItem(R.id.menu_action_alarms);
        Activity all = open(main);
        String texts = AppHost.visibleTexts(all.getWindow().getDecorView());
        assertTrue(texts.contains(context.getString(R.string.alarm_list_status_title)));
        RecyclerView list = all.findViewById(R.id.rv_alarms);
        // The first page holds 30 alarms.
        assertEquals(30, list.getAdapter().getItemCount());
        list.scrollToPosition(29);
        AppHost.idle();
        // Scrolling to row 29, the last of the first page, loads the rest, so the adapter then
        // holds every title.
        assertEquals(titles.length, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        AppHost.idle();
        // back at the top after the last page, pull to refresh is allowed again
        assertTrue(all.findViewById(R.id.refresh_layout).isEnabled());
        // The first title is kept so the reload can be checked to have dropped it.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        String title = ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString();
        first.itemView.findViewById(R.id.action_delete).performClick();
        AppHost.idle();

        assertTrue(AppHost.visibleTexts(all.getWindow().getDecorView()).contains(context.getString(R.string.alarm_deleted)));
        // reloaded from the server without it
        TextView firstTitle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertNotEquals(title, firstTitle.getText().toString());
        // After the delete the list starts again from a first page of 30.
        assertEquals(30, list.getAdapter().getItemCount());
    }
}
