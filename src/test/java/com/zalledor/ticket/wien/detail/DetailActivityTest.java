/*
 * Opens DetailActivity the way a push does and checks the event's texts, gallery, countdown, map
 * markers, ticket link, date selection, voting and offline handling. openDetail, start, click and
 * markerTitles are package-visible and are reused by the nearby places tests. click returns the
 * intent a tap started, and start builds whatever activity that intent names, so a test walks from
 * one screen to the next. The events come from the server AppHost starts; ids 105 to 107 load, and
 * 999 fails.
 */
package com.zalledor.ticket.wien.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @BeforeClass
    public static void startServer() {
        // before the app builds its clients, which read the proxy address once
        AppHost.server();
    }

    @Test
    public void pushLinkOpensTheEventWithGalleryCountdownMapAndTicket() {
        Activity detail = openDetail("105");

        String shown = AppHost.visibleTexts(detail.getWindow().getDecorView());
        // The message argument is the whole shown text, so a failing check prints what the screen
        // held.
        assertTrue(shown, shown.startsWith("DER WALZERKOENIG - DAS MUSICAL\n"));
        // The venue line is followed by the performance count, which the date selection later
        // shows as four rows.
        assertTrue(shown, shown.contains("Raimund Theater\n4 Termine\n"));
        assertTrue(shown, shown.contains("-15 %\n"));
        assertTrue(detail.findViewById(R.id.container_countdown).isShown());
        // The header pager holds three pages for this event.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vp_header)).getAdapter().getCount());
        assertEquals(List.of("Der Walzerkoenig - Das Musical"), markerTitles(detail.findViewById(R.id.view_map)));

        Intent ticket = click(detail, R.id.btn_go_to_ticket);
        assertEquals(Intent.ACTION_VIEW, ticket.getAction());
        // The ticket intent views the event's page, whose URL ends with "/event/105/page".
        assertTrue(ticket.getDataString().endsWith("/event/105/page"));
    }

    @Test
    public void moreDatesPicksAnotherPerformance() {
        Activity detail = openDetail("105");
        Intent dates = click(detail, R.id.container_event_data);
        Activity selection = start(dates);
        RecyclerView list = selection.findViewById(R.id.rv_date_selection);
        assertEquals(4, list.getAdapter().getItemCount());

        // Tapping the third date row finishes the selection with a result.
        list.getChildAt(2).performClick();
        AppHost.idle();
        assertTrue(selection.isFinishing());
        // The two activities were built separately, so the selection's result is handed back to
        // the detail by hand, with the intent that started the selection.
        shadowOf(detail).receiveResult(dates, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());

        TextView date = detail.findViewById(R.id.tv_date);
        TextView third = list.getChildAt(2).findViewById(R.id.tv_time);
        // The chosen row's time starts with the detail's date followed by a comma, so the detail
        // now shows the third performance.
        assertTrue(third.getText().toString().startsWith(date.getText() + ","));
        assertEquals("Raimund Theater, Wien", ((TextView) detail.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void expandedMapShowsTheEventAlone() {
        // The expand button starts the map activity from the event with id 106.
        Activity map = start(click(openDetail("106"), R.id.btn_expand));

        assertEquals(List.of("Beethoven: Symphonie Nr. 9"), markerTitles(map.findViewById(R.id.view_map)));
    }

    @Test
    public void voteIsSentAndTakenBack() {
        Activity detail = openDetail("107");
        // The returned intent is not needed here; the vote goes to the server.
        click(detail, R.id.btn_vote_up);

        // the server answers with this device's vote and its user among the attendees
        Activity again = reopen(detail);
        // The icon is compared by the drawable resource it was created from.
        assertEquals(R.drawable.vote_up_green, voteUpIcon(again));
        assertTrue(again.findViewById(R.id.rv_attendees).isShown());

        click(again, R.id.btn_vote_down);
        // The down vote takes the up vote back, so the reopened screen shows the grey icon.
        assertEquals(R.drawable.vote_up_grey, voteUpIcon(reopen(again)));
    }

    @Test
    public void failedLoadIsToldAndTriedAgainWhenBackOnline() {
        Activity detail = openDetail("999");
        // Id 999 loads nothing, so the failure is shown as a toast and the loading view is hidden.
        assertEquals(detail.getString(R.string.detail_load_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.view_loading).isShown());

        // Going offline shows the banner; back online, it switches to the online text and the load
        // is tried again, whose failure is the second toast.
        AppHost.network(false);
        TextView banner = detail.findViewById(R.id.info_offline);
        assertTrue(banner.isShown());
        assertEquals(detail.getString(R.string.info_offline), banner.getText().toString());

        AppHost.network(true);
        assertEquals(detail.getString(R.string.info_online), banner.getText().toString());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** A tap while the dates are being replaced has no row position yet and selects nothing. */
    @Test
    public void tapDuringUpdateSelectsNoDate() {
        Activity selection = start(click(openDetail("105"), R.id.container_event_data));
        RecyclerView list = selection.findViewById(R.id.rv_date_selection);
        // No idle follows the notify, so the click lands before the list lays out again.
        list.getAdapter().notifyDataSetChanged();

        list.getChildAt(0).performClick();
        AppHost.idle();
        assertFalse(selection.isFinishing());
    }

    /** The event's detail as a push opens it: MainActivity with the detail deep link. */
    static Activity openDetail(String itemId) {
        AppHost.logIn();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("action", "detail").putExtra("itemid", itemId);
        ActivityController<MainActivity> main = AppHost.launch(MainActivity.class, link);
        // All started intents are drained and the last DetailActivity one is kept; if there were
        // none, detail stays null and start fails.
        Intent next;
        Intent detail = null;
        // the main screen also asks for the location permission
        while ((next = shadowOf(main.get()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(DetailActivity.class.getName())) {
                detail = next;
            }
        }
        // the detail covers the main screen
        main.pause().stop();
        return start(detail);
    }

    static Activity start(Intent intent) {
        try {
            // setup runs create, start, resume and visible; the class comes from the intent's
            // component name, so an implicit intent cannot be started here.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            AppHost.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity reopen(Activity detail) {
        // Builds a new activity from the same intent, which loads the event from the server again.
        return start(detail.getIntent());
    }

    private static int voteUpIcon(Activity detail) {
        // getCreatedFromResId gives the resource id the drawable was loaded from.
        return shadowOf(((ImageView) detail.findViewById(R.id.iv_vote_up)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks the view and returns the activity it started, if any. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The titles the map stand-in draws, one per marker. */
    static List<String> markerTitles(View map) {
        // Draws the map into a bitmap of its laid-out size and reads back, in order, the text draw
        // calls the shadow canvas recorded; a map with zero width or height would make
        // createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            titles.add(shadow.getDrawnTextEvent(i).text);
        }
        return titles;
    }
}
