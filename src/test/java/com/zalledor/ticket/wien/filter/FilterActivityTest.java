/*
 * Drives the filter screen that the main screen's filter menu item opens, and feeds its result
 * back into the main screen. The fields main and request carry state between the helpers. start or
 * startMain must set main before openFilter, and openFilter must store the request before close
 * can deliver the result. The tests check the query and place suggestions, that Done reloads the
 * events and sets the filter badge, that reset and the home button send the default filter back,
 * and the distance bar's range.
 */
package com.zalledor.ticket.wien.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.net.PlacesClient;
import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.model.FilterData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /**
     * The main screen that started the filter screen; it receives the result in close.
     */
    private MainActivity main;
    /**
     * The last start-for-result request from main. close returns the result under its intent.
     */
    private ShadowActivity.IntentForResult request;

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** Starts the app, location allowed (an unanswered permission request would take the filter's result). */
    private void start() {
        AppHost.deviceAt(null, 0);
        main = AppHost.startMain(null);
    }

    /** Taps the Events tab's filter button and opens the screen it asks for. */
    private FilterActivity openFilter() {
        // Robolectric records the started activity rather than starting it, so the filter screen
        // is built from the recorded intent.
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_action_filter);
        request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, request.intent).setup().get();
        AppHost.idle();
        return filter;
    }

    /** Hands the finished filter screen's result back to the main screen. */
    private List<String> close(FilterActivity filter) {
        // Done, reset and home must have finished the screen, so its result code and intent are
        // final.
        assertTrue(filter.isFinishing());
        Shadows.shadowOf(main).receiveResult(request.intent, Shadows.shadowOf(filter).getResultCode(),
                Shadows.shadowOf(filter).getResultIntent());
        AppHost.idle();
        // Returns the main list's rows once the result has been handled and the reload has run.
        return AppHost.eventRows(main.findViewById(R.id.rv_events));
    }

    private String badge() {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_action_filter);
        // Without an action view there is no badge, and "" stands for that case.
        return item.getActionView() == null ? "" : ((TextView) item.getActionView().findViewById(R.id.tv_badge)).getText().toString();
    }

    private static void click(FilterActivity filter, int id) {
        AppHost.tap(filter.findViewById(id));
    }

    @Test
    public void theQueryOffersTitlesOfMatchingEvents() {
        start();
        AutoCompleteTextView query = openFilter().findViewById(R.id.et_query);
        // Typed key by key: the list shows the titles of the answer to the text in the field.
        for (char key : "Auro".toCharArray()) {
            query.append(String.valueOf(key));
            AppHost.idle();
        }

        // Only one title matches "Auro".
        assertEquals(1, query.getAdapter().getCount());
        assertEquals("Aurora Lane - Northern Lights Tour", query.getAdapter().getItem(0));
    }

    @Test
    public void theFirstTwoKeysAlreadyOfferTheirAnswer() {
        start();
        AutoCompleteTextView query = openFilter().findViewById(R.id.et_query);
        // Idle runs once, after the second key, so two characters are already enough for a
        // suggestion.
        query.append("K");
        query.append("l");
        AppHost.idle();

        assertEquals("Klimt and His Circle", query.getAdapter().getItem(0));
    }

    @Test
    public void doneReloadsTheEventsWithTheFilterAndShowsItsCount() {
        start();
        FilterActivity filter = openFilter();
        RecyclerView grid = filter.findViewById(R.id.rv_categories);
        // Only the cells attached to the grid are searched. The classical cell is found by its
        // shown name, not by position.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.tv_name)).getText().toString().equals(filter.getString(R.string.select_categories_category_classical))) {
                AppHost.tap(cell);
            }
        }
        // "My categories" keeps the choice: off clears it, on brings it back.
        click(filter, R.id.container_my_categories);
        click(filter, R.id.container_my_categories);
        ((SeekBar) filter.findViewById(R.id.sb_distance)).setProgress(2);
        assertEquals("20 km", ((TextView) filter.findViewById(R.id.tv_distance)).getText().toString());
        click(filter, R.id.tv_today);
        // A second tap on Today turns it off again, and then 7 days is chosen.
        click(filter, R.id.tv_today);
        assertFalse(filter.findViewById(R.id.tv_today).isSelected());
        click(filter, R.id.tv_7_days);
        assertTrue(filter.findViewById(R.id.tv_7_days).isSelected());
        click(filter, R.id.btn_done);

        assertEquals(Arrays.asList("Beethoven: Symphonie Nr. 9", "featured:1", "loose:0"), close(filter));
        // The badge reads 3 here, against 1 for a distance alone and 2 for a query plus an end
        // date in the tests below.
        assertEquals("3", badge());
    }

    @Test
    public void thePlaceComesFromTheDeviceOrAPickedSuggestion() throws Exception {
        // The device has a fix before start, so the place field shows the current-position text.
        AppHost.deviceAt(47.07, 15.44);
        main = AppHost.startMain(null);
        FilterActivity filter = openFilter();
        AutoCompleteTextView place = filter.findViewById(R.id.autocomp_place);
        assertEquals(filter.getString(R.string.filter_current_position), place.getText().toString());

        Address linz = new Address(Locale.GERMAN);
        linz.setFeatureName("Linz");
        linz.setAddressLine(0, "Linz, Österreich");
        linz.setLatitude(48.3069);
        linz.setLongitude(14.2858);
        // The places client's Geocoder is private, so it is reached by reflection and its shadow
        // is told to answer with Linz.
        Field geocoder = PlacesClient.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Shadows.shadowOf((Geocoder) geocoder.get(EventAlarm.get().placesClient())).setFromLocation(Collections.singletonList(linz));
        // On a device the widget filters on a worker thread; Robolectric filters on the calling one.
        Filter filtering = ((Filterable) place.getAdapter()).getFilter();
        Thread worker = new Thread(() -> filtering.filter("Linz"));
        // join makes the filtering finish before idle delivers its results to the field.
        worker.start();
        worker.join();
        AppHost.idle();
        assertEquals(1, place.getAdapter().getCount());
        // Picking suggestion 0 sets Linz as the place, so Done asks for events there.
        place.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppHost.idle();
        click(filter, R.id.btn_done);

        List<String> rows = close(filter);
        assertTrue(rows.contains("Sound of the Alps - Musical"));
        // This event showed at the device's fix in EventsFragmentTest, so its absence shows the
        // picked place won.
        assertFalse(rows.contains("Aurora Lane - Acoustic Set"));
    }

    @Test
    public void resetSendsTheDefaultFilterBack() {
        start();
        FilterActivity filter = openFilter();
        ((AutoCompleteTextView) filter.findViewById(R.id.et_query)).setText("Aurora");
        click(filter, R.id.tv_end_date);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 4);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The end date is set four days ahead through the dialog's positive button, as a user
        // would confirm it.
        dialog.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(filter, R.id.btn_done);
        assertEquals(Arrays.asList("Aurora Lane - Northern Lights Tour", "featured:1", "loose:0"), close(filter));
        assertEquals("2", badge());

        filter = openFilter();
        AutoCompleteTextView query = filter.findViewById(R.id.et_query);
        assertEquals("Aurora", query.getText().toString());
        // The watcher count before reset must match the count after it, so two resets add no text
        // watchers to the query.
        int watchers = Shadows.shadowOf(query).getWatchers().size();
        View reset = ((Toolbar) filter.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_action_reset).getActionView();
        reset.performClick();
        // The second click checks that a reset on an already reset form leaves it in the same
        // state.
        reset.performClick();
        assertEquals("", query.getText().toString());
        assertEquals(filter.getString(R.string.filter_to), ((TextView) filter.findViewById(R.id.tv_end_date)).getText().toString());
        assertEquals(watchers, Shadows.shadowOf(query).getWatchers().size());
        // Leaving through home sends RESULT_FILTER_RESET, and the main screen drops the filter and
        // clears the badge.
        Shadows.shadowOf(filter).clickMenuItem(android.R.id.home);

        assertEquals(FilterActivity.RESULT_FILTER_RESET, Shadows.shadowOf(filter).getResultCode());
        assertTrue(close(filter).contains("Der Walzerkoenig - Das Musical"));
        assertEquals("", badge());
    }

    @Test
    public void oneResetThenTheXSendsTheDefaultFilterBack() {
        start();
        FilterActivity filter = openFilter();
        ((SeekBar) filter.findViewById(R.id.sb_distance)).setProgress(2);
        click(filter, R.id.btn_done);
        close(filter);
        assertEquals("1", badge());

        filter = openFilter();
        ((Toolbar) filter.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_action_reset).getActionView().performClick();
        Shadows.shadowOf(filter).clickMenuItem(android.R.id.home);
        close(filter);
        assertEquals("", badge());
    }

    @Test
    public void theDistanceBarRunsFrom5KmToNoLimit() {
        // The screen is built without the main screen's intent, and its result is read straight
        // from its shadow.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        SeekBar bar = filter.findViewById(R.id.sb_distance);
        TextView distance = filter.findViewById(R.id.tv_distance);
        bar.setProgress(0);
        assertEquals("5 km", distance.getText().toString());
        bar.setProgress(bar.getMax());
        assertEquals("100 km oder mehr", distance.getText().toString());
        click(filter, R.id.btn_done);

        FilterData sent = (FilterData) Shadows.shadowOf(filter).getResultIntent().getSerializableExtra(FilterActivity.KEY_FILTER_DATA);
        // At the bar's maximum the label reads "100 km oder mehr" and the filter carries -1 as its
        // distance.
        assertEquals(-1, sent.getDistance());
    }
}
