/*
 * Robolectric tests for the charts tab of MainActivity, backed by the stub server. openCharts logs
 * in, starts main, opens the tab and clicks past the intro. click idles after each tap, and icon
 * reads the resource id a row's icon was created from. The tests cover the intro and ranked list
 * that opens detail, optimistic votes kept by the server and taken back, a failed vote reset with
 * a snackbar, local charts falling back to Austria without a location, and the charts deep link.
 */
package com.zalledor.ticket.wien.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.trends.ui.ChartsAdapter;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.zalledor.ticket.wien.widgets.BottomNavigationBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartsFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app builds its Api, which reads the proxy setting once
        AppHost.server();
    }

    /** The Charts tab past its first-visit intro. */
    private static MainActivity openCharts() {
        AppHost.logIn();
        MainActivity main = AppHost.startMain(null);
        main.findViewById(R.id.tab_charts).performClick();
        AppHost.idle();
        // The continue button ends the intro; until then the list stays GONE, as the first test
        // checks.
        main.findViewById(R.id.iv_continue).performClick();
        AppHost.idle();
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.rv_charts);
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * findViewHolderForAdapterPosition only finds rows that are laid out, which is why the vote
     * test scrolls to a row and idles before reading its icon.
     */
    private static int icon(RecyclerView list, int position, int id) {
        ImageView icon = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstVisitShowsIntroThenRankedChartsThatOpenDetail() {
        AppHost.logIn();
        MainActivity main = AppHost.startMain(null);
        click(main, R.id.tab_charts);
        assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView()).contains(context.getString(R.string.charts_intro_title)));
        assertEquals(View.GONE, list(main).getVisibility());

        click(main, R.id.iv_continue);

        RecyclerView list = list(main);
        // The visible text of the list begins with rank 1, so ranking starts at one.
        assertTrue(AppHost.visibleTexts(list).startsWith("1\n"));
        assertTrue(((ChartsAdapter) list.getAdapter()).getItemCount() > 20);
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_charts_selection).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the clicked row's itemId as its event id.
        assertEquals(((ChartsAdapter) list.getAdapter()).getItem(1).itemId, detail.getStringExtra("KEY_EVENT_ID"));
    }

    @Test
    public void votesShowAtOnceStayWithTheServerAndAreTakenBack() {
        MainActivity main = openCharts();
        RecyclerView list = list(main);
        String title = ((ChartsAdapter) list.getAdapter()).getItem(1).title;

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_charts_vote_up).performClick();
        // before the server answers
        assertEquals(1, ((ChartsAdapter) list.getAdapter()).getItem(1).numVoted);
        AppHost.idle();
        // After the server answers, the up icon stays green, so the optimistic vote was accepted.
        assertEquals(R.drawable.vote_up_green, icon(list, 1, R.id.iv_charts_vote_up));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_charts_vote_down).performClick();
        AppHost.idle();
        assertEquals(R.drawable.vote_down_red, icon(list, 2, R.id.iv_charts_vote_down));

        // reloaded: the server keeps this device's vote
        click(main, R.id.tab_events);
        click(main, R.id.tab_charts);
        list = list(main);
        ChartsAdapter adapter = (ChartsAdapter) list.getAdapter();
        int voted = 0;
        while (!adapter.getItem(voted).title.equals(title)) {
            voted++;
        }
        // The row may be off screen after the reload, so it is scrolled in and laid out before its
        // icon is read.
        list.scrollToPosition(voted);
        AppHost.idle();
        assertEquals(R.drawable.vote_up_green, icon(list, voted, R.id.iv_charts_vote_up));

        // A second tap on the same up vote takes it back: the icon turns grey and after a reload
        // the row's numVoted is 0.
        list.findViewHolderForAdapterPosition(voted).itemView.findViewById(R.id.iv_charts_vote_up).performClick();
        AppHost.idle();
        assertEquals(R.drawable.vote_up_grey, icon(list, voted, R.id.iv_charts_vote_up));
        click(main, R.id.tab_events);
        click(main, R.id.tab_charts);
        assertEquals(0, ((ChartsAdapter) list(main).getAdapter()).getItem(voted).numVoted);
    }

    @Test
    public void failedVoteIsResetWithSnackbarAndUnplacedRowsIgnoreClicks() {
        MainActivity main = openCharts();
        RecyclerView list = list(main);
        // With no active network the vote request below fails.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.iv_charts_vote_up).performClick();
        // the click's debounce ends before the list is laid out again: the row has no position
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The row itself is clicked while it has no adapter position; this must not disturb the
        // reset checked below.
        row.itemView.performClick();
        AppHost.idle();

        // The failed vote is reset to grey and the vote-failed message is on screen.
        assertEquals(R.drawable.vote_up_grey, icon(list, 0, R.id.iv_charts_vote_up));
        assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView()).contains(context.getString(R.string.charts_vote_failed)));
    }

    @Test
    public void localChartsNeedALocationElseBackToAustria() {
        MainActivity main = openCharts();
        int austria = list(main).getAdapter().getItemCount();
        // Permission is granted but both providers are off, so no location can be found.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        click(main, R.id.iv_chart_selection_local);
        assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView()).contains(context.getString(R.string.charts_no_location)));
        ImageView austriaToggle = main.findViewById(R.id.iv_chart_selection_austria);
        // With no location the Austria toggle stays active and the list keeps its Austria item
        // count.
        assertEquals(R.drawable.button_austria_active, shadowOf(austriaToggle.getDrawable()).getCreatedFromResId());
        assertEquals(austria, list(main).getAdapter().getItemCount());

        // Once a Vienna position is set, the local list is non-empty and shorter than the Austria
        // one.
        AppHost.deviceAt(48.2082, 16.3738);
        click(main, R.id.iv_chart_selection_local);
        int local = list(main).getAdapter().getItemCount();
        assertTrue(local > 0 && local < austria);

        // the local choice stays when the tab is left and shown again
        click(main, R.id.tab_events);
        click(main, R.id.tab_charts);
        assertEquals(local, list(main).getAdapter().getItemCount());
        austriaToggle = main.findViewById(R.id.iv_chart_selection_austria);
        assertEquals(R.drawable.button_austria_inactive, shadowOf(austriaToggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chartsDeepLinkOpensTheChartsOfAReturningUser() {
        AppHost.logIn();
        // Marking the charts intro as seen makes this a returning user, so the deep link lands
        // straight on the ranked list.
        UserSettings.setFirstTimeTrend(context);

        MainActivity main = AppHost.startMain(new Intent().putExtra("action", "charts"));

        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        assertEquals(BottomNavigationBar.NavigationItem.CHARTS, bar.getSelectedItem());
        assertTrue(AppHost.visibleTexts(list(main)).startsWith("1\n"));
    }
}
