/*
 * Tests the nearby places screen that the detail's eat, sleep and drink buttons start: the venue
 * list, its links, the map, location updates and a failed Foursquare request. It reuses
 * DetailActivityTest's helpers, so each test opens an event's detail from a push link and starts
 * the screen from the intent the button fires. Foursquare requests go through ProxyInterceptor to
 * the proxy URL that the AppHost server gives. Location fixes are given or withheld through
 * AppHost.deviceAt.
 */
package com.zalledor.ticket.wien.detail;

import static com.zalledor.ticket.wien.detail.DetailActivityTest.click;
import static com.zalledor.ticket.wien.detail.DetailActivityTest.markerTitles;
import static com.zalledor.ticket.wien.detail.DetailActivityTest.openDetail;
import static com.zalledor.ticket.wien.detail.DetailActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvitra.support.data.webservice.proxy.ProxyInterceptor;
import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.ui.VenueAdapter;
import com.zalledor.ticket.wien.events.PlaceMapFragment;
import com.zalledor.ticket.wien.network.foursquare.model.Venue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesActivityTest {

    @BeforeClass
    public static void startServer() {
        // Started before any client reads the proxy property.
        AppHost.server();
    }

    @Test
    public void eatNearbyListsVenuesByDistanceAndOpensTheirPageAndRoute() {
        Activity nearby = start(click(openDetail("105"), R.id.btn_eat));
        RecyclerView list = nearby.findViewById(R.id.rv_places);
        List<Venue> venues = ((VenueAdapter) list.getAdapter()).getData();

        // Foursquare answers the most visited first; the list is by distance from the event
        assertEquals(4, venues.size());
        for (int i = 1; i < venues.size(); i++) {
            // Each venue's distance is no greater than the next one's; equal distances are
            // allowed.
            assertTrue(venues.get(i - 1).location.distance <= venues.get(i).location.distance);
        }
        assertNotNull(venues.get(0).photoUrl);

        list.getChildAt(0).performClick();
        AppHost.idle();
        Intent page = shadowOf(nearby).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Tapping a row views the venue's page, whose URL ends with "/v/" and the venue id.
        assertTrue(page.getDataString(), page.getDataString().endsWith("/v/" + venues.get(0).id));

        list.getChildAt(0).findViewById(R.id.btn_route).performClick();
        AppHost.idle();
        Intent route = shadowOf(nearby).getNextStartedActivity();
        // The route intent's destination starts with the venue's latitude followed by a comma.
        assertTrue(route.getDataString(), route.getDataString().contains("&destination=" + venues.get(0).location.latitude + ","));
    }

    @Test
    public void aRowReusedForAVenueWithoutPhotoKeepsNoPhotoOfTheLastVenue() {
        Activity nearby = start(click(openDetail("105"), R.id.btn_eat));
        RecyclerView list = nearby.findViewById(R.id.rv_places);
        VenueAdapter adapter = (VenueAdapter) list.getAdapter();
        // updateData receives a new list holding the same venues, with the first two given a slow
        // photo and no photo.
        List<Venue> venues = new ArrayList<>(adapter.getData());
        // a photo Picasso reaches here (the stub server's), not cached yet: its load takes a moment
        venues.get(0).photoUrl = "http://127.0.0.1:" + AppHost.server().port() + "/img/venue-" + System.nanoTime() + ".png";
        venues.get(1).photoUrl = null;
        adapter.updateData(venues);

        // One holder is bound to row 0, whose photo is still loading, and then at once to row 1,
        // which has none; if row 0's load still landed, the thumbnail would hold its bitmap.
        VenueAdapter.VenueViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        AppHost.idle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // Picasso hands finished loads on in batches
        AppHost.idle();
        // A null bitmap in the thumbnail's drawable means no photo was set after the rebind.
        assertNull(((BitmapDrawable) ((ImageView) row.itemView.findViewById(R.id.iv_thumbnail)).getDrawable()).getBitmap());
    }

    @Test
    public void mapShowsTheHotelsAndTheEvent() {
        Activity nearby = start(click(openDetail("106"), R.id.btn_sleep));
        List<String> names = new ArrayList<>();
        for (Venue venue : ((VenueAdapter) ((RecyclerView) nearby.findViewById(R.id.rv_places)).getAdapter()).getData()) {
            names.add(venue.name);
        }

        // The menu item shows the map, whose markers list the hotels in list order and the event
        // last.
        shadowOf(nearby).clickMenuItem(R.id.menu_action_show_map);
        AppHost.idle();
        names.add("Beethoven: Symphonie Nr. 9");
        assertEquals(names, markerTitles(nearby.findViewById(R.id.map_places)));
    }

    @Test
    public void theMapStopsTheLocationUpdatesAtTheFirstFix() {
        // With no position, the map finds no fix when it opens; the position given later is its
        // first fix.
        AppHost.deviceAt(null, 0);
        Activity nearby = start(click(openDetail("106"), R.id.btn_sleep));
        shadowOf(nearby).clickMenuItem(R.id.menu_action_show_map);
        AppHost.idle();
        AppHost.deviceAt(48.2, 16.37);

        // The fix reached every listener, so none remain registered with the location manager.
        assertTrue(shadowOf((LocationManager) nearby.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void leavingTheMapBeforeAFixStopsTheLocationUpdates() {
        AppHost.deviceAt(null, 0);
        Activity nearby = start(click(openDetail("106"), R.id.btn_sleep));
        // the main screen below waits for a fix of its own
        ShadowLocationManager manager = shadowOf((LocationManager) nearby.getSystemService(Context.LOCATION_SERVICE));
        // Copied, so later changes to the manager's list leave this snapshot as it was.
        List<LocationListener> before = new ArrayList<>(manager.getLocationUpdateListeners());
        shadowOf(nearby).clickMenuItem(R.id.menu_action_show_map);
        AppHost.idle();
        // Opening the map adds exactly one listener.
        assertEquals(before.size() + 1, manager.getLocationUpdateListeners().size());
        nearby.onBackPressed();
        AppHost.idle();

        // Pressing back before any fix removes the map's listener and leaves the ones that were
        // there before.
        assertEquals(before, manager.getLocationUpdateListeners());
    }

    @Test
    public void aMapWithoutAnEventPositionShowsTheVenuesAlone() {
        AppHost.deviceAt(null, 0);
        AppCompatActivity nearby = (AppCompatActivity) start(click(openDetail("106"), R.id.btn_sleep));
        List<Venue> venues = ((VenueAdapter) ((RecyclerView) nearby.findViewById(R.id.rv_places)).getAdapter()).getData();
        // The map is made with a null position; commitNow attaches it at once, before
        // onDataChanged hands it the venues.
        PlaceMapFragment map = PlaceMapFragment.newInstance("No place", null);
        nearby.getSupportFragmentManager().beginTransaction().replace(R.id.container, map).commitNow();
        AppHost.idle();
        map.onDataChanged(venues);

        List<String> names = new ArrayList<>();
        for (Venue venue : venues) {
            names.add(venue.name);
        }
        // With no event position, only the venue names are drawn, in list order.
        assertEquals(names, markerTitles(nearby.findViewById(R.id.map_places)));
    }

    @Test
    public void unreachableFoursquareEndsTheRefreshAndShowsTheEmptyView() {
        Activity detail = openDetail("106");
        // Foursquare's client is made on first use and keeps the address it was given
        System.setProperty(ProxyInterceptor.PROXY_URL_PROPERTY, "http://127.0.0.1:9/proxy?");
        // The address is set before the first Foursquare request, and finally puts the server's
        // proxy URL back so that later requests reach the server.
        Activity nearby;
        try {
            nearby = start(click(detail, R.id.btn_drink));
        } finally {
            System.setProperty(ProxyInterceptor.PROXY_URL_PROPERTY, AppHost.server().proxyUrl());
        }

        // The failed request ends the refresh spinner and leaves the empty view shown.
        assertFalse(((SwipeRefreshLayout) nearby.findViewById(R.id.refresh_layout)).isRefreshing());
        assertTrue(nearby.findViewById(R.id.view_empty).isShown());
    }
}
