/*
 * Drives the main screen's events list end to end with Robolectric against the stub server that
 * AppHost starts once per class. Each test sets the device's position with AppHost.deviceAt,
 * starts MainActivity, and reads the list through AppHost.eventRows, where a slider row reads as
 * "featured:n" or "loose:n". The tests check which events show with and without a location fix,
 * and that paging neither repeats nor drops events. They also check the status row, the close
 * button and the detail screen it opens, the empty view, and a pull-to-refresh after a failed
 * load.
 */
package com.zalledor.ticket.wien.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.ApiConfig;
import com.zalledor.ticket.wien.network.model.FilterData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest {

    /**
     * Runs once before every test in the class, so each test's device talks to the same server.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /**
     * Each test reads the main screen's events RecyclerView through this helper.
     */
    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.rv_events);
    }

    @Test
    public void withoutAFixTheViennaEventsShowWithBothSliders() {
        // The first argument null goes with this test's name: the list then holds the Vienna
        // events and both sliders, with no status row.
        AppHost.deviceAt(null, 0);
        RecyclerView list = list(AppHost.startMain(null));

        List<String> rows = AppHost.eventRows(list);
        assertTrue(rows.contains("Aurora Lane - Northern Lights Tour"));
        assertFalse(rows.contains("Aurora Lane - Acoustic Set"));
        // Without a status row the featured slider follows the third event (index 3) and the loose
        // slider the sixth (index 7), as EventAdapterTest shows.
        assertEquals("featured:5", rows.get(3));
        assertEquals("loose:4", rows.get(7));

        // Scrolling to the end asks for the page after the shown events: nothing comes twice.
        list.scrollToPosition(rows.size() - 1);
        // idle lets the next-page request and its answer run before the rows are read again.
        AppHost.idle();
        List<String> paged = AppHost.eventRows(list);
        assertEquals(rows, paged);
        // A set of the same rows having the same size proves no title or slider row appears twice.
        assertEquals(paged.size(), new HashSet<>(paged).size());
    }

    @Test
    public void theNextPageStartsAfterTheEventsShown() throws IOException {
        // The seed gets 15 copies of its fourth event, each with a fresh id from 9001 to 9015, so
        // they are separate events.
        AppHost.newDeviceServedFrom(AppHost.seedWithEvents(events -> {
            for (int i = 1; i <= 15; i++) { // with the seed's 21, 36 events in Vienna
                JsonObject copy = events.get(3).getAsJsonObject().deepCopy();
                copy.addProperty("id", String.valueOf(9000 + i));
                events.add(copy);
            }
        }));
        RecyclerView list = list(AppHost.startMain(null));
        // Scrolling to the last row makes the list ask for the next page, which must start after
        // the events already shown.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.idle();
        // 36 events plus the two slider rows gives 38 rows, so no event is lost or repeated across
        // the page break.
        assertEquals(36 + 2, AppHost.eventRows(list).size()); // and the two sliders
    }

    @Test
    public void anEmptyNextPageOfASliderKeepsItsEvents() throws IOException {
        AppHost.newDeviceServedFrom(AppHost.seedWithEvents(events -> {
            for (int i = 1; i <= 26; i++) { // with the seed's, 30 featured and 30 loose in Vienna
                // Copies of event 9 are made for i up to 25, and a copy of event 10 for i = 26,
                // giving the totals the inline comment states.
                JsonObject copy = events.get(i <= 25 ? 9 : 10).getAsJsonObject().deepCopy();
                copy.addProperty("id", String.valueOf(9000 + i));
                events.add(copy);
            }
        }));
        RecyclerView list = list(AppHost.startMain(null));
        // Rows 3 and 7 are the two sliders. Each is scrolled into view first, so
        // findViewHolderForAdapterPosition returns a bound holder.
        for (int row : new int[]{3, 7}) {
            list.scrollToPosition(row);
            AppHost.idle();
            RecyclerView slider = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rv_loose_events);
            // Index 29 is the 30th and last item, so the slider asks for a page that comes back
            // empty.
            slider.scrollToPosition(29); // its end asks for the next page, which is empty
            AppHost.idle();
        }

        List<String> rows = AppHost.eventRows(list);
        // Both sliders must still hold their 30 events after the empty page.
        assertEquals("featured:30", rows.get(3));
        assertEquals("loose:30", rows.get(7));
    }

    @Test
    public void aFixCentresTheListWithItsStatusThatStaysClosed() {
        AppHost.deviceAt(null, 0);
        MainActivity main = AppHost.startMain(null);
        // The fix arrives after the screen has started, and the list reloads around it with a
        // status row first.
        AppHost.deviceAt(47.07, 15.44);

        RecyclerView list = list(main);
        assertEquals(Arrays.asList("1 events near you", "Aurora Lane - Acoustic Set", "featured:0", "loose:0"), AppHost.eventRows(list));

        // Closing the status row must keep it closed when a later fix comes in, and that fix
        // leaves the events unchanged.
        AppHost.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close));
        AppHost.deviceAt(48.2, 16.37);
        assertEquals(Arrays.asList("Aurora Lane - Acoustic Set", "featured:0", "loose:0"), AppHost.eventRows(list));

        AppHost.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root));
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("118", detail.getStringExtra("KEY_EVENT_ID"));
        assertEquals(1L, detail.getLongExtra("KEY_PROVIDER_ID", 0));
        // The detail screen gets the filter of the first fix (47.07), not the later 48.2 one.
        assertEquals(47.07, ((FilterData) detail.getSerializableExtra("KEY_FILTER")).latitude, 0.001);
    }

    @Test
    public void noEventsNearShowsTheEmptyView() {
        AppHost.deviceAt(null, 0);
        MainActivity main = AppHost.startMain(null);
        // This position yields no events: only the status row with 0 and the two empty sliders
        // remain, and the empty view shows.
        AppHost.deviceAt(47.26, 11.39);

        assertEquals(Arrays.asList("0 events near you", "featured:0", "loose:0"), AppHost.eventRows(list(main)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_empty).getVisibility());
    }

    /**
     * A finger pulling the list down from its top. Robolectric runs the spinner's animation but
     * not View.onAnimationEnd, where the layout tells its listener: that step is done here.
     */
    private static void pullDown(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // The gesture goes down near the top, moves in 30-pixel steps to 600 pixels over 600 ms
        // and lifts at 700 ms, far enough to start a refresh.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // This assert shows the gesture reached the refresh spinner before the listener is called
        // by hand.
        assertTrue(layout.isRefreshing());
        // The listener is private, so it is read by reflection and called as the layout itself
        // would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Lets the reload that onRefresh starts finish before the caller reads the rows.
        AppHost.idle();
    }

    @Test
    public void pullingDownAfterAFailedLoadLoadsTheList() throws Exception {
        AppHost.logIn();
        // An unreachable endpoint makes the first load fail, leaving only the sliders and the
        // empty view.
        EventAlarm.get().api().updateEndpoint("http://127.0.0.1/unreachable");
        MainActivity main = AppHost.startMain(null);
        assertEquals(Arrays.asList("featured:0", "loose:0"), AppHost.eventRows(list(main)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_empty).getVisibility());

        // The working endpoint is restored before the pull, so the refresh can load the list.
        EventAlarm.get().api().updateEndpoint(ApiConfig.getEndpoint());
        pullDown(main.findViewById(R.id.refresh_layout));
        assertTrue(AppHost.eventRows(list(main)).contains("Aurora Lane - Northern Lights Tour"));
        assertEquals(View.GONE, main.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void onlyTheFirstFixLoadsTheList() {
        AppHost.deviceAt(null, 0);
        MainActivity main = AppHost.startMain(null);
        AppHost.deviceAt(47.07, 15.44);
        // A second fix, at a place with no events, must not replace the list that the first fix
        // loaded.
        AppHost.deviceAt(47.26, 11.39);

        assertEquals(Arrays.asList("1 events near you", "Aurora Lane - Acoustic Set", "featured:0", "loose:0"), AppHost.eventRows(list(main)));
    }
}
