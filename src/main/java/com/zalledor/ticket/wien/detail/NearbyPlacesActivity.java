/*
 * Shows places to eat, drink or sleep near an event, from the Foursquare service, in a list
 * fragment or a map fragment that are fed the same venues. onCreate reads the place type, event
 * coordinates and title from the intent extras, then shows the list and starts a request whose
 * answer comes back to this activity's onSuccess or onFailure. Those callbacks stop the refresh
 * spinner, switch the empty view and push the venues to both fragments. After venues arrive, one
 * photo request per venue runs, and each photo URL is stored on its venue and passed on to both
 * fragments.
 */
package com.zalledor.ticket.wien.detail;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.ui.VenueAdapter;
import com.zalledor.ticket.wien.detail.usecase.GetVenueDetail;
import com.zalledor.ticket.wien.events.PlaceListFragment;
import com.zalledor.ticket.wien.events.PlaceMapFragment;
import com.zalledor.ticket.wien.interfaces.EventsScrollListener;
import com.zalledor.ticket.wien.network.foursquare.PhotoResponseListener;
import com.zalledor.ticket.wien.network.foursquare.VenueResponseListener;
import com.zalledor.ticket.wien.network.foursquare.model.Photo;
import com.zalledor.ticket.wien.network.foursquare.model.Venue;
import com.zalledor.ticket.wien.network.foursquare.response.MetaData;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.StatusbarUtil;
import com.zalledor.ticket.wien.utils.ToolbarUtil;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen showing a list of nearby places based on the location of an event
 */
public class NearbyPlacesActivity extends AppCompatActivity implements VenueResponseListener,
        VenueAdapter.VenueInteractionListener, EventsScrollListener {
    private static final String TAG = "NearbyPlacesActivity";

    /**
     * The activity calls methods with these signatures on both fragments: first the whole venue
     * list, then one photo URL per venue id as it arrives.
     */
    public interface VenueInteractionListener {
        void onDataChanged(List<Venue> venueList);
        void onVenuePhotoLoaded(String venueId, String photoUrl);
    }

    private PlaceListFragment placeListFragment;
    private PlaceMapFragment placeMapFragment;

    /**
     * Extra keys a caller sets; a missing latitude or longitude reads as 0, and a missing or null
     * place type makes the activity finish at once.
     */
    public static final String KEY_EVENT_LAT = "KEY_EVENT_LAT";
    public static final String KEY_EVENT_LNG = "KEY_EVENT_LNG";
    public static final String KEY_EVENT_TITLE = "KEY_EVENT_TITLE";
    public static final String KEY_PLACE_TYPE = "KEY_PLACE_TYPE";

    @BindView(R.id.appBarLayout)
    protected AppBarLayout appBarLayout;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;

    @BindView(R.id.view_empty)
    protected View emptyView;

    @BindView(R.id.info_offline)
    protected TextView tvOfflineInfo;

    /**
     * Picks which service request runs, the toolbar title and the analytics page name; non-null
     * after onCreate returns normally.
     */
    private PlaceType placeType;

    // location and title of the event
    private double eventLat;
    private double eventLng;
    private String eventTitle;

    /**
     * Holds the last non-empty result; it is final so that photo callbacks created earlier still
     * search the same list object after a refresh refills it.
     */
    private final List<Venue> venueList = new ArrayList<>();

    /**
     * Each constant carries the string resource used as the toolbar title.
     */
    public enum PlaceType {
        EAT(R.string.detail_eat),
        DRINK(R.string.detail_drink),
        SLEEP(R.string.detail_sleep);

        private int resId;

        PlaceType(final int resId) {
            this.resId = resId;
        }

        public int getTitleResId() {
            return resId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nearby_places);

        ButterKnife.bind(this);

        // get extras
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getSerializable returns null when the key is absent, which the null check below
            // catches.
            placeType = (PlaceType) getIntent().getExtras().getSerializable(KEY_PLACE_TYPE);
            eventLat = getIntent().getExtras().getDouble(KEY_EVENT_LAT, 0D);
            eventLng = getIntent().getExtras().getDouble(KEY_EVENT_LNG, 0D);
            eventTitle = getIntent().getExtras().getString(KEY_EVENT_TITLE, null);
        }
        // Without this the switch statements below would throw a NullPointerException on a null
        // enum; the return stops the rest of setup after finish().
        if (placeType == null) {
            finish();
            return;
        }

        // measure
        switch (placeType) {
            case EAT:
                EventAlarm.get().analytics().page(this, "List Foursquare Food");
                break;
            case DRINK:
                EventAlarm.get().analytics().page(this, "List Foursquare Drink");
                break;
            case SLEEP:
                EventAlarm.get().analytics().page(this, "List Foursquare Hotel");
                break;
        }

        // update UI
        setupStatusBar();
        ToolbarUtil.setupToolbar(this, toolbar, getString(placeType.getTitleResId()),
                ToolbarUtil.BackButton.X, false, true);
        setupPullToRefresh();

        placeListFragment = PlaceListFragment.newInstance();
        // The map is centred on the event, at (0, 0) if the extras held no coordinates.
        placeMapFragment = PlaceMapFragment.newInstance(eventTitle, new LatLng(eventLat, eventLng));

        // The list is added without a back stack entry, so it stays the base screen and the map is
        // pushed on top of it.
        showListFragment();

        loadPlaces();
    }

    private void setupStatusBar() {
        StatusbarUtil.setWhite(this);
    }

    private void setupPullToRefresh() {
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        // A pull reloads the same place type; this gesture is disabled while the map is shown.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPlaces();
            }
        });
    }

    /**
     * The spinner is turned on here and turned off when the answer arrives.
     */
    private void loadPlaces() {
        refreshLayout.setRefreshing(true);
        // Each type calls its own service method, passing this activity as both context and
        // response listener.
        switch (placeType) {
            case EAT:
                EventAlarm.get().foursquareService().getNearbyPlacesForEating(this, eventLat,
                        eventLng, this);
                break;
            case DRINK:
                EventAlarm.get().foursquareService().getNearbyPlacesForDrinks(this, eventLat,
                        eventLng, this);
                break;
            case SLEEP:
                EventAlarm.get().foursquareService().getNearbyPlacesForHotels(this, eventLat,
                        eventLng, this);
                break;
        }
    }

    private void loadPhotos() {
        // One request per venue; answers may come back in any order, so each one is matched by id
        // rather than by position.
        for (final Venue venue : venueList) {
            EventAlarm.get().foursquareService().getPhotoForVenue(venue.id, new PhotoResponseListener() {
                @Override
                public void onSuccess(String venueId, Photo photo) {
                    // Answers without an id or photo are ignored, and the venue keeps no photo.
                    if (venueId == null || photo == null) {
                        return;
                    }
                    // Ids are compared ignoring case and only the first match is updated; if a
                    // refresh has replaced the list since, a photo for a venue no longer in it is
                    // dropped.
                    for (Venue venue : venueList) {
                        if (!venue.id.equalsIgnoreCase(venueId)) {
                            continue;
                        }
                        venue.photoUrl = photo.url();
                        if (placeListFragment != null) {
                            placeListFragment.onVenuePhotoLoaded(venueId, photo.url());
                        }
                        if (placeMapFragment != null) {
                            placeMapFragment.onVenuePhotoLoaded(venueId, photo.url());
                        }
                        break;
                    }
                }

                // A failed photo request is ignored and the venue is shown without a photo.
                @Override
                public void onFailure(MetaData responseData) {

                }
            });
        }
    }

    @Override
    public void onSuccess(List<Venue> venueList) {
        refreshLayout.setRefreshing(false);

        // On an empty or null answer the stored venues and the fragments' data are left as they
        // were; only the empty view is shown.
        if (venueList == null || venueList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        emptyView.setVisibility(View.GONE);
        // The parameter hides the field, so this. is needed; the fragments below receive the
        // incoming list, not the field.
        this.venueList.clear();
        this.venueList.addAll(venueList);

        if (placeListFragment != null) {
            placeListFragment.onDataChanged(venueList);
        }

        if (placeMapFragment != null) {
            placeMapFragment.onDataChanged(venueList);
        }

        // Photos are requested only after the fragments have the venues, so that each photo id can
        // be matched to a venue.
        loadPhotos();
    }

    @Override
    public void onFailure(MetaData responseData) {
        // On failure the previous venues stay in place and the empty view is shown.
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVenueSelected(Venue venue) {
        if (venue == null) {
            Toast.makeText(this, getString(R.string.venue_invalid), Toast.LENGTH_LONG).show();
            return;
        }

        // The venue's web URL is read from the detail response, so a detail request is made by id.
        GetVenueDetail.RequestValues requestValues = new GetVenueDetail.RequestValues();
        requestValues.venueId = venue.id;
        UseCaseHandler.getInstance().execute(new GetVenueDetail(), requestValues, new UseCase.UseCaseCallback<GetVenueDetail.ResponseValues>() {
            @Override
            public void onSuccess(GetVenueDetail.ResponseValues response) {
                // A missing venue or empty URL gets the same toast as an error.
                if (response.venue == null || TextUtils.isEmpty(response.venue.url)) {
                    Toast.makeText(NearbyPlacesActivity.this, getString(R.string.venue_invalid), Toast.LENGTH_LONG).show();
                    return;
                }
                // open a Chrome Custom Tab with the venue URL
                IntentUtil.openCustomChromeTab(NearbyPlacesActivity.this, response.venue.url);
            }

            @Override
            public void onError(GetVenueDetail.ResponseValues response) {
                Toast.makeText(NearbyPlacesActivity.this, getString(R.string.venue_invalid), Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public void onRouteSelected(Venue venue) {
        if (venue == null || venue.location == null) {
            return;
        }
        // The route runs from the event's coordinates to the venue's coordinates.
        IntentUtil.showRoute(this, eventLat, eventLng, venue.location.latitude, venue.location.longitude);
    }

    /**
     * Handle elevation of the toolbar, based on scroll state of whatever list happens to be visible
     * at the moment.
     */
    @Override
    public void onScrolled(boolean atTop, String firstItemText) {
        // View elevation needs API 21 (Lollipop); on older versions the toolbar is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // At the top the elevation is 0; once scrolled it is the toolbar_scroll_elevation
        // dimension in pixels.
        appBarLayout.setElevation(atTop ? 0 : getResources().getDimensionPixelSize(R.dimen.toolbar_scroll_elevation));
    }

    public void showMapFragment() {
        // Refresh is disabled so that a drag on the map does not start a reload.
        refreshLayout.setEnabled(false);

        // Adding to the back stack lets Back return to the list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, placeMapFragment)
                .addToBackStack("map")
                .commit();
    }

    public void showListFragment() {
        refreshLayout.setEnabled(true);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, placeListFragment)
                .commit();
    }

    /**
     * When online the banner is hidden directly; when offline, showing it is left to
     * OnlineOfflineUtil.
     */
    private void setupOfflineBanner() {
        boolean isOnline;

        // check connectivity
        isOnline = CapabilitiesUtil.isConnectedFast(this);

        if (isOnline) {
            tvOfflineInfo.setVisibility(View.GONE);
            return;
        }

        handleStateChange(isOnline);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Connectivity is checked again on every resume, so the banner follows changes made while
        // the screen was away.
        setupOfflineBanner();
    }

    public void handleStateChange(boolean isOnline) {
        // The banner's state is handled entirely by OnlineOfflineUtil using this text view.
        OnlineOfflineUtil.handleStateChange(this, tvOfflineInfo, isOnline);
    }
}
