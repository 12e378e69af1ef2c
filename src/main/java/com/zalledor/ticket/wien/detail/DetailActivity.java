/*
 * Screen that loads one event by id and fills its views from the result. onCreate reads the id,
 * optional provider id and filter from the intent extras, finishes at once without an id, sets up
 * the toolbar, attendee list and map, then calls loadEvent(), whose callback either shows an error
 * or calls showEvent(). showEvent() stores the event and clears the chosen performance;
 * showPerformance(), getBookingUrl() and getEventPosition() read selectedPerformance first and
 * fall back to eventData, so picking a date in DateSelectionActivity only reruns
 * showPerformance(). Votes change eventData.numVoted before the request and are rolled back on
 * failure. The connectivity receiver registered in onStart reloads the event when the connection
 * returns and nothing is shown yet.
 */
package com.zalledor.ticket.wien.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.ui.AttendeeAdapter;
import com.zalledor.ticket.wien.detail.ui.DetailGalleryAdapter;
import com.zalledor.ticket.wien.network.interfaces.OnApiResponseListener;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.network.model.LocationData;
import com.zalledor.ticket.wien.network.model.PerformanceData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.network.model.api.ApiResponse;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.Analytics;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.CountdownUtil;
import com.zalledor.ticket.wien.utils.DateUtil;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.ToolbarUtil;
import com.zalledor.ticket.wien.utils.UserSettings;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Shows one event loaded by id (GET event/{id}): gallery, date, place, description, attendees,
 * discount countdown, map, nearby places, ticket link and voting. The chosen performance of an
 * event with several dates replaces the event's own date, place, position and booking link.
 */
public class DetailActivity extends AppCompatActivity implements ConnectivityChangedReceiver.OnlineOfflineListener {
    private static final String TAG = DetailActivity.class.getSimpleName();

    /**
     * Intent extra keys; only KEY_EVENT_ID is required, the other two may be absent.
     */
    public static final String KEY_EVENT_ID = "KEY_EVENT_ID";
    public static final String KEY_PROVIDER_ID = "KEY_PROVIDER_ID";
    public static final String KEY_FILTER = "KEY_FILTER";

    /**
     * Matched in onActivityResult to recognise the date picker's result.
     */
    private static final int REQUEST_DATE_SELECTION = 1;
    /**
     * Collapsed height of the description, and the line count above which the "more" button
     * appears.
     */
    private static final int DESCRIPTION_MAX_LINES = 5;

    /**
     * These views are read only after ButterKnife.bind(this) in onCreate has run.
     */
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    View contentContainer;
    View loadingView;
    ViewPager headerVp;
    View containerIvDiscount;
    View eventDataContainer;
    View eventVoteContainer;
    View eventDataCard;
    View multipleEventsContainer;
    TextView moreDatesTv;
    TextView locationTv;
    TextView dateTv;
    TextView timeTv;
    TextView descriptionTv;
    View moreBtn;
    TextView moreTv;
    View mapContainer;
    MapView mapView;
    View attendeesContainer;
    RecyclerView attendeeRv;
    TextView totalAttendeesTv;
    ImageView voteDownIv;
    ImageView voteUpIv;
    TextView countdownTv;
    View countdownContainer;
    TextView dayTv;
    TextView hourTv;
    TextView minutesTv;
    TextView discountTV;
    View root;
    View btnGoToTicket;
    TextView tvOfflineInfo;

    private String eventId;
    /**
     * Boxed so an absent provider id can be passed on as null to getEventById.
     */
    private Long providerId;
    /**
     * Never null once onCreate gets past its checks, because a missing extra is replaced by a
     * default FilterData.
     */
    private FilterData filter;

    /**
     * Null until the first successful load; click handlers, onActivityResult and changedState test
     * it to tell whether an event is shown.
     */
    private EventData eventData;
    /**
     * Null means the event's own date, place, position and booking link are shown; cleared on
     * every showEvent.
     */
    private PerformanceData selectedPerformance;
    /**
     * True while a request is running, so a reconnect does not start a second load.
     */
    private boolean isLoading;

    /**
     * Set asynchronously in onMapReady; null until then, which showMapMarker tolerates by doing
     * nothing.
     */
    private GoogleMap googleMap;
    /**
     * Non-null only between onStart and onStop.
     */
    private ConnectivityChangedReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        // Both checks are needed: a launch without extras leaves eventId null, which leads to
        // finish() below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            eventId = extras.getString(KEY_EVENT_ID);
            // The push deep link sends only the event id.
            providerId = extras.containsKey(KEY_PROVIDER_ID) ? extras.getLong(KEY_PROVIDER_ID) : null;
            // getSerializable returns null when the extra is absent, and the cast keeps that null.
            filter = (FilterData) extras.getSerializable(KEY_FILTER);
        }

        // Without an id there is nothing to load, so the activity closes before any view setup;
        // isEmpty covers both a missing and an empty id.
        if (TextUtils.isEmpty(eventId)) {
            finish();
            return;
        }

        // Without a filter the app's standard filter (Vienna, default distance, no dates) applies.
        if (filter == null) {
            filter = new FilterData();
        }

        EventAlarm.get().analytics().page(this, Analytics.Page.EVENT_DETAIL);

        // the names the event lists give their shared views
        ViewCompat.setTransitionName(headerVp, "TRANSITION_NAME_IMAGE" + eventId);
        ViewCompat.setTransitionName(eventDataContainer, "TRANSITION_NAME_INFO" + eventId);

        ToolbarUtil.setupCollapsingToolbar(this, collapsingToolbarLayout, appBarLayout, toolbar, null, ToolbarUtil.BackButton.DEFAULT, null);
        // Attendees scroll horizontally; the adapter starts empty and showAttendees fills it by
        // casting getAdapter() back to AttendeeAdapter.
        attendeeRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        attendeeRv.setAdapter(new AttendeeAdapter());
        // Runs in onCreate so the MapView receives the saved state before the later lifecycle
        // calls are forwarded to it.
        setupMap(savedInstanceState);

        // Called last, once every view the response handler touches has been set up.
        loadEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadEvent() {
        // Set before the request starts so changedState cannot begin a parallel load.
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);

        // The filter's date range, coordinates and distance are sent along with the user's
        // credentials and the device id.
        EventAlarm.get().api().getEventById(UserSettings.getUserId(this),
                UserSettings.getAuthToken(this),
                DeviceUtil.getDeviceId(this),
                eventId,
                providerId,
                filter.startDate,
                filter.endDate,
                filter.latitude,
                filter.longitude,
                filter.getDistance(),
                new OnLoadDetailListener() {
                    @Override
                    public void onDetailLoaded(ApiModel object) {
                        // Cleared even when the activity is finishing, so the flag never stays
                        // stuck.
                        isLoading = false;
                        // The response can arrive after the user has left; the views are then left
                        // alone.
                        if (isFinishing()) {
                            return;
                        }
                        // Null or any other ApiModel subtype counts as a failure.
                        if (!(object instanceof EventData)) {
                            showLoadingError();
                            return;
                        }
                        showEvent((EventData) object);
                    }

                    @Override
                    public void onDetailLoadError(int responseCode, String responseBody, Throwable t) {
                        Log.w(TAG, "[loadEvent] " + responseCode + " " + responseBody, t);
                        isLoading = false;
                        if (!isFinishing()) {
                            showLoadingError();
                        }
                    }
                });
    }

    /**
     * The screen stays open; it loads again when the connection comes back.
     */
    private void showLoadingError() {
        // Only the spinner is hidden; contentContainer stays hidden as loadEvent left it.
        loadingView.setVisibility(View.GONE);
        Toast.makeText(this, R.string.detail_load_failed, Toast.LENGTH_LONG).show();
    }

    private void showEvent(EventData event) {
        eventData = event;
        // A newly loaded event starts with its own data, not a performance picked for the previous
        // one.
        selectedPerformance = null;

        loadingView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);

        // Shown upper-case; a null title clears the toolbar title.
        setTitle(event.title == null ? null : event.title.toUpperCase());

        List<String> images = event.gallery;
        // Falls back to the single cover image when the gallery is null or empty; if both are
        // missing, the adapter gets the null or empty list as it is.
        if ((images == null || images.isEmpty()) && !TextUtils.isEmpty(event.imageUrl)) {
            images = Collections.singletonList(event.imageUrl);
        }
        headerVp.setAdapter(new DetailGalleryAdapter(images));

        containerIvDiscount.setVisibility(event.isPromo ? View.VISIBLE : View.GONE);

        if (event.hasMultipleDates()) {
            multipleEventsContainer.setVisibility(View.VISIBLE);
            // The plural resource picks its form from count and count also fills the placeholder,
            // e.g. 3 performances choose the form for 3 and print 3 in it.
            int count = event.performanceList.size();
            moreDatesTv.setText(String.format(getResources().getQuantityText(R.plurals.events_event_has_xx_dates, count).toString(), count));
        } else {
            multipleEventsContainer.setVisibility(View.GONE);
        }

        // These read the eventData field set at the top, which showVoting and showPerformance need
        // before they run.
        showDescription(event);
        showAttendees(event);
        showCountdown(event);
        showVoting();
        showPerformance();
    }

    private void showDescription(EventData event) {
        if (TextUtils.isEmpty(event.description)) {
            descriptionTv.setVisibility(View.GONE);
            moreBtn.setVisibility(View.GONE);
            return;
        }
        descriptionTv.setVisibility(View.VISIBLE);
        // Reapplied on every load, because onClickedMore lifts the limit and a new event must
        // start collapsed again.
        descriptionTv.setMaxLines(DESCRIPTION_MAX_LINES);
        descriptionTv.setText(event.descriptionWithoutTabs());
        // Hidden first so a button left from an earlier event does not stay visible for a short
        // text.
        moreBtn.setVisibility(View.GONE);
        // The line count is known only after layout; "more" shows only for a cut text.
        descriptionTv.post(new Runnable() {
            @Override
            public void run() {
                // For example a count of 6 lines shows the button, while exactly 5 keeps it
                // hidden.
                if (descriptionTv != null && descriptionTv.getLineCount() > DESCRIPTION_MAX_LINES) {
                    moreBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showAttendees(EventData event) {
        if (event.attendees == null || event.attendees.isEmpty()) {
            attendeesContainer.setVisibility(View.GONE);
            return;
        }
        attendeesContainer.setVisibility(View.VISIBLE);
        ((AttendeeAdapter) attendeeRv.getAdapter()).updateData(event.attendees);
        // Shows the larger of the subscriber count and the listed attendees, e.g. numSubscribers 2
        // with 4 attendees shows 4.
        totalAttendeesTv.setText(String.valueOf(Math.max(event.numSubscribers, event.attendees.size())));
    }

    private void showCountdown(EventData event) {
        discountTV.setText(event.reduction);
        // No reduction text hides the label.
        discountTV.setVisibility(TextUtils.isEmpty(event.reduction) ? View.GONE : View.VISIBLE);

        Date until = DateUtil.getDateFromServerTimeString(event.reductionUntil);
        // The countdown appears only for a date that lies in the future; a null date or a time at
        // or before now hides it.
        if (until == null || until.getTime() <= System.currentTimeMillis()) {
            countdownContainer.setVisibility(View.GONE);
            return;
        }
        countdownContainer.setVisibility(View.VISIBLE);
        CountdownUtil.initializeCountdown(until, dayTv, hourTv, minutesTv, null);
    }

    /**
     * numVoted below 0 marks a down vote, above 0 an up vote, as in the charts.
     */
    private void showVoting() {
        // For example numVoted -1 turns the down arrow red and leaves the up arrow grey; 0 leaves
        // both grey.
        voteDownIv.setImageDrawable(ContextCompat.getDrawable(this, eventData.numVoted < 0 ? R.drawable.vote_down_red : R.drawable.vote_down_grey));
        voteUpIv.setImageDrawable(ContextCompat.getDrawable(this, eventData.numVoted > 0 ? R.drawable.vote_up_green : R.drawable.vote_up_grey));
    }

    /**
     * Date, time, place, map and ticket link of the chosen performance, or of the event itself.
     */
    private void showPerformance() {
        // Each value comes from the chosen performance when there is one; the place also falls
        // back to the venue when that performance's name is empty.
        String startDate = selectedPerformance != null ? selectedPerformance.startDate : eventData.startDate;
        boolean noHour = selectedPerformance != null ? selectedPerformance.hideTime : eventData.noHour;
        String place = selectedPerformance != null && !TextUtils.isEmpty(selectedPerformance.performance)
                ? selectedPerformance.performance : eventData.venue;

        dateTv.setText(DateUtil.getFormattedDateNoTime(this, startDate, true));
        // When the time is hidden, the empty text also collapses the time row.
        String time = noHour ? null : DateUtil.getFormattedTime(startDate);
        timeTv.setText(time);
        timeTv.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        locationTv.setText(place);

        // Button and map visibility use the same fallbacks that the click handlers use, so a shown
        // control always has a link or position behind it.
        btnGoToTicket.setVisibility(TextUtils.isEmpty(getBookingUrl()) ? View.GONE : View.VISIBLE);
        mapContainer.setVisibility(getEventPosition() == null ? View.GONE : View.VISIBLE);
        // Also moves the marker when another performance is picked; does nothing until the map is
        // ready.
        showMapMarker();
    }

    private String getBookingUrl() {
        // A performance without its own link falls back to the event's link.
        if (selectedPerformance != null && !TextUtils.isEmpty(selectedPerformance.bookingUrl)) {
            return selectedPerformance.bookingUrl;
        }
        // Null while no event is loaded.
        return eventData == null ? null : eventData.bookingUrl;
    }

    /**
     * Null when neither the performance nor the event has a usable position.
     */
    private LatLng getEventPosition() {
        // The performance's position wins only when it is valid; otherwise the event's location is
        // used, which may itself be invalid.
        LocationData location = selectedPerformance != null && isValid(selectedPerformance.locationData)
                ? selectedPerformance.locationData : eventData == null ? null : eventData.location;
        return isValid(location) ? new LatLng(location.latitude, location.longitude) : null;
    }

    private static boolean isValid(LocationData location) {
        // Both coordinates must be present and not both zero, e.g. (48.2, 0) passes while (0, 0)
        // counts as no position.
        return location != null && location.latitude != null && location.longitude != null
                && (location.latitude != 0 || location.longitude != 0);
    }

    private void setupMap(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap map) {
                // Stored for showMapMarker, which runs again from showPerformance whenever the
                // performance changes.
                googleMap = map;
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                // The event may already be loaded when the map becomes ready, so the marker is
                // drawn here as well as from showPerformance; whichever comes second draws it.
                showMapMarker();
            }
        });
    }

    private void showMapMarker() {
        LatLng position = getEventPosition();
        if (googleMap == null || position == null) {
            return;
        }
        // Removes the previous marker before the new position is drawn.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions()
                .position(position)
                .title(eventData.title));
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(position)
                .zoom(14)
                .build()));
    }

    // clicks, bound in DetailActivity_ViewBinding

    void onClickedEventData() {
        // Only events with several dates open the picker; on any other event the tap does nothing.
        if (eventData == null || !eventData.hasMultipleDates()) {
            return;
        }
        Intent intent = new Intent(this, DateSelectionActivity.class);
        intent.putExtra(DateSelectionActivity.KEY_EVENT_NAME, eventData.title);
        intent.putExtra(DateSelectionActivity.KEY_DATE_LIST, eventData.performanceList);
        startActivityForResult(intent, REQUEST_DATE_SELECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick, a missing result and results that arrive
        // before an event is loaded.
        if (requestCode != REQUEST_DATE_SELECTION || resultCode != RESULT_OK || data == null || eventData == null) {
            return;
        }
        // Defaults to -1 when the extra is missing, which the range check below rejects.
        int position = data.getIntExtra(DateSelectionActivity.KEY_SELECTED_POSITION, -1);
        // For example, with 3 performances only positions 0 to 2 are accepted.
        if (eventData.performanceList == null || position < 0 || position >= eventData.performanceList.size()) {
            return;
        }
        // Only the performance part of the screen is redrawn; the gallery, description and the
        // rest stay as they are.
        selectedPerformance = eventData.performanceList.get(position);
        showPerformance();
    }

    void onClickedMore() {
        // Shows the whole text; showDescription collapses it again on the next load.
        descriptionTv.setMaxLines(Integer.MAX_VALUE);
        moreBtn.setVisibility(View.GONE);
    }

    void onClickedExpandMap() {
        LatLng position = getEventPosition();
        // No usable position means no full-screen map.
        if (position == null) {
            return;
        }
        Intent intent = new Intent(this, FullscreenMapActivity.class);
        intent.putExtra(FullscreenMapActivity.KEY_TITLE, eventData.title);
        intent.putExtra(FullscreenMapActivity.KEY_POSITION_LAT, position.latitude);
        intent.putExtra(FullscreenMapActivity.KEY_POSITION_LNG, position.longitude);
        startActivity(intent);
    }

    void onClickedEatNearby() {
        showNearbyPlaces(NearbyPlacesActivity.PlaceType.EAT);
    }

    void onClickedDrinkNearby() {
        showNearbyPlaces(NearbyPlacesActivity.PlaceType.DRINK);
    }

    void onClickedSleepNearby() {
        showNearbyPlaces(NearbyPlacesActivity.PlaceType.SLEEP);
    }

    private void showNearbyPlaces(NearbyPlacesActivity.PlaceType placeType) {
        // Same position check as the full-screen map; without one the nearby search is not opened.
        LatLng position = getEventPosition();
        if (position == null) {
            return;
        }
        Intent intent = new Intent(this, NearbyPlacesActivity.class);
        intent.putExtra(NearbyPlacesActivity.KEY_PLACE_TYPE, placeType);
        intent.putExtra(NearbyPlacesActivity.KEY_EVENT_LAT, position.latitude);
        intent.putExtra(NearbyPlacesActivity.KEY_EVENT_LNG, position.longitude);
        intent.putExtra(NearbyPlacesActivity.KEY_EVENT_TITLE, eventData.title);
        startActivity(intent);
    }

    void onClickedGoToTicket() {
        String url = getBookingUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The tap is tracked only once a link exists, before the browser tab opens.
        EventAlarm.get().analytics().event(Analytics.Category.EVENT, Analytics.Action.CONTINUE_TO_TICKET, eventData.title);
        IntentUtil.openCustomChromeTab(this, url);
    }

    void onClickedVoteUp() {
        onClickedVote(true);
    }

    void onClickedVoteDown() {
        onClickedVote(false);
    }

    /**
     * As in the charts: any existing vote is taken back, otherwise the new one is cast. The icons
     * change at once and go back if the request fails.
     */
    private void onClickedVote(boolean isUpvote) {
        if (eventData == null) {
            return;
        }
        // Kept for the rollback in onFailure.
        final int previousVote = eventData.numVoted;
        // Any existing vote makes this tap a removal, whichever arrow was pressed, e.g. numVoted 1
        // and a down tap deletes the vote and leaves 0 instead of switching to -1.
        final boolean isDelete = previousVote != 0;
        OnApiResponseListener listener = new OnApiResponseListener() {
            // Nothing to do, because the state and icons were already updated before the request.
            @Override
            public void onSuccess(ApiResponse response) {
            }

            @Override
            public void onFailure(int responseCode, String responseBody, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                // Restores the value from before the tap and redraws the icons.
                eventData.numVoted = previousVote;
                showVoting();
                Toast.makeText(DetailActivity.this, isDelete ? R.string.charts_vote_delete_failed : R.string.charts_vote_failed, Toast.LENGTH_LONG).show();
            }
        };

        String deviceId = DeviceUtil.getDeviceId(this);
        // The int provider id is widened to a boxed Long for the API call.
        Long eventProviderId = (long) eventData.itemproviderid;
        if (isDelete) {
            // Local state changes before the request so the icons update at once.
            eventData.numVoted = 0;
            EventAlarm.get().api().deleteVote(deviceId, eventData.itemId, eventProviderId, listener);
        } else {
            eventData.numVoted = isUpvote ? 1 : -1;
            // Only new votes are tracked; removals are not.
            EventAlarm.get().analytics().event(Analytics.Category.EVENT, Analytics.Action.VOTE, eventData.title);
            EventAlarm.get().api().vote(deviceId, eventData.itemId, eventProviderId, isUpvote, listener);
        }
        showVoting();
    }

    // map lifecycle and offline banner

    @Override
    public void onStart() {
        super.onStart();
        // MapView expects the activity lifecycle calls passed on; onStart, onResume, onPause,
        // onStop and onLowMemory are forwarded here.
        mapView.onStart();
        // Registered here and removed in onStop, so connectivity changes are handled only while
        // the screen is started.
        receiver = OnlineOfflineUtil.registerListener(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // On resume the banner follows the current connection: when isConnectedFast is false the
        // screen is shown as offline.
        if (CapabilitiesUtil.isConnectedFast(this)) {
            tvOfflineInfo.setVisibility(View.GONE);
        } else {
            handleStateChange(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        if (receiver != null) {
            OnlineOfflineUtil.unregisterReceiver(this, receiver);
            // Cleared so a later onStop does not unregister the same receiver again.
            receiver = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void changedState(boolean isOnline) {
        handleStateChange(isOnline);
        // Reloads only when nothing is shown and no request is running; an event already shown is
        // not refreshed.
        if (isOnline && eventData == null && !isLoading) {
            loadEvent();
        }
    }

    public void handleStateChange(boolean isOnline) {
        OnlineOfflineUtil.handleStateChange(this, tvOfflineInfo, isOnline);
    }
}
