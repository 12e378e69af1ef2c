/*
 * Exercises the bargains tab: the offers list, each row's countdown, paging, a session the server
 * rejects, and the empty view, against the server that AppHost starts or replaces. Some tests
 * serve their own seed through seedWithEvents and newDeviceServedFrom, editing the event JSON
 * before it is served. Expected countdowns are computed from each offer's reductionUntil and the
 * current time. Reloads are counted from BargainPresenter's log lines.
 */
package com.zalledor.ticket.wien.bargains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.bargains.ui.BargainAdapter;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BargainsFragmentTest {

    /**
     * Parses reductionUntil as the server sends it, with the zone as a numeric offset under
     * pattern Z.
     */
    private static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app builds its Api, which reads the proxy setting once
        AppHost.server();
    }

    private static MainActivity openBargains(MainActivity main) {
        main.findViewById(R.id.tab_bargains).performClick();
        AppHost.idle();
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.rv_bargains);
    }

    /**
     * Time from now until the offer's reduction ends; negative once it has passed.
     */
    private static Duration left(RecyclerView list, int position) {
        String until = ((BargainAdapter) list.getAdapter()).getItem(position).reductionUntil;
        return Duration.between(Instant.now(), OffsetDateTime.parse(until, SERVER_TIME));
    }

    /** Days and hours the row's countdown should read for its own offer now, and what it reads. */
    private static void assertCountdown(RecyclerView list, RecyclerView.ViewHolder row) {
        // Uses the row's current adapter position, so a recycled row is checked against the offer
        // it shows now, not the one it was created for.
        Duration left = left(list, row.getAdapterPosition());
        String shown = ((TextView) row.itemView.findViewById(R.id.bargain_day)).getText() + "/"
                + ((TextView) row.itemView.findViewById(R.id.bargain_hours)).getText();
        // Whole days, then the hours left over; for example, 50 hours left reads "2/2".
        assertEquals(left.toDays() + "/" + left.toHours() % 24, shown);
    }

    /** Adds copies of an offer (The Danube Echoes) under ids 9001 and on. */
    private static void copiesOfAnOffer(JsonArray events, int count) {
        // The copies keep every field of the event at index 1, dates included, so each one is
        // served as one more offer.
        JsonObject offer = events.get(1).getAsJsonObject();
        for (int i = 1; i <= count; i++) {
            JsonObject copy = offer.deepCopy();
            // Ids are strings from 9001 to 9000 plus count.
            copy.addProperty("id", String.valueOf(9000 + i));
            events.add(copy);
        }
    }

    @Test
    public void offersShowTheirCountdownsAndOpenDetail() {
        AppHost.logIn();
        MainActivity main = openBargains(AppHost.startMain(null));
        RecyclerView list = list(main);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);

        String title = ((BargainAdapter) list.getAdapter()).getItem(0).title;
        assertEquals(title, ((TextView) first.itemView.findViewById(R.id.bargain_title)).getText().toString());
        assertCountdown(list, first);

        first.itemView.performClick();
        AppHost.idle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the first offer's itemId under "KEY_EVENT_ID".
        assertEquals(((BargainAdapter) list.getAdapter()).getItem(0).itemId, detail.getStringExtra("KEY_EVENT_ID"));
    }

    @Test
    public void aSessionTheServerRejectsLogsOutToLogin() {
        UserAuthData auth = AppHost.logIn();
        MainActivity main = AppHost.startMain(null);
        // The changed token is saved after the main screen is up, so the bargains request is the
        // first to use it; the rejection logs the user out and opens login.
        auth.authToken = "stale";
        UserSettings.login(context, auth);

        openBargains(main);

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSettings.isLoggedIn(context));
    }

    @Test
    public void countdownsStayWithTheirRowsAndAnExpiryAsksOnceToReload() {
        AppHost.logIn();
        MainActivity main = openBargains(AppHost.startMain(null));
        RecyclerView list = list(main);
        int count = list.getAdapter().getItemCount();

        // rows recycled for later offers half a minute on, read after their next ticks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Scrolling one row at a time makes later rows reuse views bound to earlier offers, rather
        // than all of them being bound at once.
        for (int position = 1; position < count; position++) {
            list.scrollToPosition(position);
            AppHost.idle();
        }
        // A further 95 seconds lets each visible row's countdown tick after it was rebound; each
        // must then read its own offer's time left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertCountdown(list, list.getChildViewHolder(list.getChildAt(i)));
        }

        list.scrollToPosition(0);
        AppHost.idle();
        // Idling a minute past the first offer's end makes its countdown run out; the reload
        // dialog must show exactly once, not once per row that ran out.
        shadowOf(Looper.getMainLooper()).idleFor(left(list, 0).plusMinutes(1));
        String expired = context.getString(R.string.bargain_reload_list_title);
        List<Dialog> asked = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains(expired))
                .collect(Collectors.toList());
        assertEquals(1, asked.size());
        // loads counts successful loads from the log; confirming the dialog must add exactly one.
        long loads = loads();
        ((AlertDialog) asked.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(loads + 1, loads());
    }

    @Test
    public void aFullPageOfOffersPagesOnToTheNext() throws IOException {
        // 31 copies added to the seeded offers give more than one page of 30; after paging the
        // list holds 36.
        AppHost.newDeviceServedFrom(AppHost.seedWithEvents(events -> copiesOfAnOffer(events, 31)));
        AppHost.logIn();
        RecyclerView list = list(openBargains(AppHost.startMain(null)));
        BargainAdapter offers = (BargainAdapter) list.getAdapter();
        assertEquals(30, offers.getItemCount());

        // the end of the first page asks for the next, which the list shows on as it scrolls
        list.scrollToPosition(29);
        AppHost.idle();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < offers.getItemCount(); i++) {
            ids.add(offers.getItem(i).itemId);
        }
        // Collected as a set, so 36 distinct ids mean the second page added new offers instead of
        // repeating the first.
        assertEquals(36, ids.size());
        // A long scroll reaches the end of the list, so row 35, the last one, gets bound.
        list.scrollBy(0, 100_000);
        AppHost.idle();
        assertNotNull(list.findViewHolderForAdapterPosition(35));
    }

    @Test
    public void aRecycledRowShowsNoTitleOrVenueOfItsEarlierOffer() throws IOException {
        AppHost.newDeviceServedFrom(AppHost.seedWithEvents(events -> {
            copiesOfAnOffer(events, 10);
            // The last copy, id 9010, loses its title and venue; its place in the list is found by
            // its null title, not assumed.
            events.get(events.size() - 1).getAsJsonObject().remove("title");
            events.get(events.size() - 1).getAsJsonObject().remove("venue");
        }));
        AppHost.logIn();
        RecyclerView list = list(openBargains(AppHost.startMain(null)));
        BargainAdapter offers = (BargainAdapter) list.getAdapter();
        int untitled = 0;
        while (offers.getItem(untitled).title != null) {
            untitled++;
        }
        // scrolled to row by row, so its row is one recycled from an earlier offer
        for (int position = 1; position <= untitled; position++) {
            list.scrollToPosition(position);
            AppHost.idle();
        }

        View row = list.findViewHolderForAdapterPosition(untitled).itemView;
        // An offer without title or venue shows empty texts instead of those the reused row held.
        assertEquals("", ((TextView) row.findViewById(R.id.bargain_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.bargain_location)).getText().toString());
    }

    @Test
    public void noOffersAndAnUnreachableServerShowTheEmptyView() throws IOException {
        // With reductionDays removed from every seeded event, the server has no offers and the
        // list stays empty.
        AppHost.newDeviceServedFrom(AppHost.seedWithEvents(events -> events.forEach(event -> event.getAsJsonObject().remove("reductionDays"))));
        AppHost.logIn();
        MainActivity main = openBargains(AppHost.startMain(null));
        assertEquals(0, list(main).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.bargains_view_empty).isShown());

        // A second server from the shared seed replaces the first, and logging in again makes a
        // session on it.
        StubServer down = AppHost.newDeviceServedFrom(StubServer.sharedSeed());
        AppHost.logIn();
        main = AppHost.startMain(null);
        down.stop(); // the offers' request is refused
        openBargains(main);
        View empty = main.findViewById(R.id.bargains_view_empty);
        // The refused request fails asynchronously, so this idles up to 20 times until the empty
        // view shows.
        for (int i = 0; i < 20 && !empty.isShown(); i++) {
            AppHost.idle();
        }
        assertTrue(empty.isShown());
        // A refused connection is not a rejected session: the user stays logged in and no started
        // activity is LoginActivity.
        assertTrue(UserSettings.isLoggedIn(context));
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            // A started intent without a component, such as an implicit one, compares as null.
            assertNotEquals(LoginActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }

    private static long loads() {
        // One BargainPresenter log message starting with "[getBargains.onSuccess]" is counted per
        // successful load.
        return ShadowLog.getLogsForTag("BargainPresenter").stream().filter(log -> log.msg.startsWith("[getBargains.onSuccess]")).count();
    }
}
