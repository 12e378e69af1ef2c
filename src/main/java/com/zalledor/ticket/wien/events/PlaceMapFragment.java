/*
 * Draws the nearby venues, an optional event marker and the user's location on a MapView, then
 * moves the camera so that all of them are in view. googleMap stays null until the map-ready
 * callback, so venue lists that arrive earlier are kept in venueList and drawn once the map
 * exists. Venue photos load through Picasso into bitmapMarkerHashMap and become marker icons the
 * next time showVenues runs. With location permission, a cached or freshly requested fix sets
 * userLocation and reframes the map. The fragment forwards its lifecycle calls to the MapView.
 */
package com.zalledor.ticket.wien.events;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.NearbyPlacesActivity;
import com.zalledor.ticket.wien.network.foursquare.model.Venue;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.PermissionUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Map Fragment that shows the event, the nearby venues and the user location on a Google Map
 */
public class PlaceMapFragment extends Fragment implements NearbyPlacesActivity.VenueInteractionListener, ConnectivityChangedReceiver.OnlineOfflineListener {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_POSITION_LAT = "KEY_POSITION_LAT";
    public static final String KEY_POSITION_LNG = "KEY_POSITION_LNG";

    private static final String TAG = "PlaceMapFragment";

    @BindView(R.id.map_places)
    protected MapView placeMap;

    /**
     * Null until onMapReady runs; showVenues checks it, and the location code runs only after it
     * is set.
     */
    private GoogleMap googleMap;

    private LatLng eventPosition;
    private String eventTitle;

    /**
     * Null until a location fix arrives; once set, updateMapBounds includes it in the framed area.
     */
    private LatLng userLocation;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    /**
     * The latest venue list from the host, kept so it can be redrawn once the map becomes ready.
     */
    private final List<Venue> venueList = new ArrayList<>();
    /**
     * Maps a venue id to its loaded photo, which showVenues uses as that venue's marker icon.
     */
    private final HashMap<String, Bitmap> bitmapMarkerHashMap = new HashMap<>();
    /**
     * Markers drawn in the current pass, event marker included; updateMapBounds frames their
     * positions.
     */
    private final List<MarkerOptions> markerList = new ArrayList<>();
    // Picasso holds a Target only weakly, so each photo load's target is kept here until it ends.
    private final List<Target> photoTargets = new ArrayList<>();

    ConnectivityChangedReceiver receiver;

    public static PlaceMapFragment newInstance(String eventTitle, LatLng eventPosition) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, eventTitle);
        // With a null position, no coordinate keys are written, so onCreateView reads its -1
        // defaults and no event marker is shown.
        if (eventPosition != null) {
            args.putDouble(KEY_POSITION_LAT, eventPosition.latitude);
            args.putDouble(KEY_POSITION_LNG, eventPosition.longitude);
        }
        PlaceMapFragment fragment = new PlaceMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PlaceMapFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_map, container, false);

        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            Bundle args = getArguments();
            eventTitle = args.getString(KEY_TITLE, null);
            double eventLat = args.getDouble(KEY_POSITION_LAT, -1);
            double eventLng = args.getDouble(KEY_POSITION_LNG, -1);
            // Both coordinates must be present. eventPosition stays null otherwise, and the map
            // then shows the venues without an event marker.
            if (eventLat != -1 && eventLng != -1)
                eventPosition = new LatLng(eventLat, eventLng);
        }

        // The MapView must get onCreate before getMapAsync, so initMap runs after this call.
        placeMap.onCreate(savedInstanceState);
        initMap();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        placeMap.onResume();

        // While the map is showing, the up indicator becomes a back arrow, and onPause puts the
        // close icon back. The host must be an AppCompatActivity with a support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_nav_back_blue);
    }

    @Override
    public void onPause() {
        super.onPause();

        placeMap.onPause();

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_close);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A location request still waiting for its first fix ends with the view; the next view
        // asks again when its map is ready.
        if (locationCallback != null) locationClient.removeLocationUpdates(locationCallback);
        placeMap.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        placeMap.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation goes through the activity's back handling, and the event is consumed.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initMap() {
        placeMap.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Stored so that later data and location updates can draw on this map.
                PlaceMapFragment.this.googleMap = googleMap;

                googleMap.getUiSettings().setMapToolbarEnabled(true);

                // Bottom padding pushes the map content up on the screen
                googleMap.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.detail_map_padding));

                // Venues are drawn before the permission check, so markers appear even when
                // location access is denied.
                showVenues();

                // The location layer and request are skipped only when both fine and coarse
                // permission are missing.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                googleMap.setMyLocationEnabled(true);
                requestLocation();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        if (!PermissionUtil.checkLocationPermissions(getContext())) return;

        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(getContext());
        // Kept in a field so that onDestroyView can remove a pending location callback.
        locationClient = client;
        // Registering with the activity ties the success listener to that activity's lifecycle.
        client.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                Log.i(TAG, "[onSuccess]");
                if (location != null) {
                    Log.i(TAG, "[onSuccess] latitude: " + location.getLatitude() + " || longitude: " + location.getLongitude());
                    userLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    updateMapBounds();
                } else {
                    // With no cached fix, a high-accuracy update stream is started. The settings
                    // check result is not observed, and the callback is removed at the first fix
                    // or when the view is destroyed.
                    LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                    builder.addLocationRequest(locationRequest);
                    LocationSettingsRequest locationSettingsRequest = builder.build();

                    SettingsClient settingsClient = LocationServices.getSettingsClient(getActivity());
                    settingsClient.checkLocationSettings(locationSettingsRequest);

                    // The callback is assigned to the field inside the argument, so onDestroyView
                    // can see it while the request is pending.
                    client.requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {
                                @Override
                                public void onLocationResult(LocationResult locationResult) {
                                    super.onLocationResult(locationResult);
                                    // The callback removes itself first, so only one fix is taken
                                    // from the stream.
                                    client.removeLocationUpdates(this);

                                    Location locationFound = locationResult.getLastLocation();
                                    if (locationFound != null) {
                                        Log.i(TAG, "[onLocationResult] latitude: " + locationFound.getLatitude() + " || longitude: " + locationFound.getLongitude());
                                        userLocation = new LatLng(locationFound.getLatitude(), locationFound.getLongitude());
                                        updateMapBounds();
                                    }
                                }
                            },
                            Looper.myLooper());
                }
            }
        });
    }

    private void showVenues() {
        if (googleMap == null)
            return;

        // clear removes every marker, the event marker included, so markerList is reset as well,
        // and showEventMarker adds the event marker back.
        googleMap.clear();
        markerList.clear();

        for (Venue venue : venueList) {
            MarkerOptions marker = new MarkerOptions().position(venue.latLng()).title(venue.name);

            Bitmap bitmap = bitmapMarkerHashMap.get(venue.id);
            // A venue with a cached photo gets it as its icon; any other venue gets the default
            // pin tinted to hue 180.
            if (bitmap != null) marker.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            else marker.icon(BitmapDescriptorFactory.defaultMarker(180));

            markerList.add(marker);
            googleMap.addMarker(marker);
        }

        showEventMarker();
    }

    /**
     * This assumes googleMap is set; showVenues checks the map first. Without an event position
     * only the venues and the user location are framed, and with none of them nothing is.
     */
    private void showEventMarker () {
        if (eventPosition != null) {
            MarkerOptions eventMarker = new MarkerOptions().position(eventPosition).title(eventTitle);
            googleMap.addMarker(eventMarker);
            markerList.add(eventMarker);
        }

        if (!markerList.isEmpty() || userLocation != null) updateMapBounds();
    }

    private void updateMapBounds() {
        // LatLngBounds.Builder.build throws if nothing was included. showEventMarker calls this
        // only with a marker or user location, and the location callback after setting one.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (MarkerOptions marker : markerList) {
            builder.include(marker.getPosition());
        }

        if (userLocation != null) builder.include(userLocation);

        // Adds 80 pixels of padding around the bounds. For example, a single venue plus the user
        // location yields bounds spanning just those two points.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 80);
        googleMap.animateCamera(cameraUpdate);
    }

    @Override
    public void onDataChanged(List<Venue> venues) {
        // A null list clears the venues, which leaves only the event marker on the map.
        if (venues == null) {
            venues = new ArrayList<>();
        }
        venueList.clear();
        // The list is copied, so later changes to the caller's list do not affect the map.
        venueList.addAll(venues);
        showVenues();
    }

    @Override
    public void onVenuePhotoLoaded(final String venueId, String photoUrl) {
        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(photoUrl)) return;

        // The Target is kept in photoTargets until its load ends. A failed load simply leaves no
        // cached bitmap.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                photoTargets.remove(this);
                // A later photo for the same venue id replaces the earlier one. Marker icons do
                // not change until showVenues runs again.
                bitmapMarkerHashMap.put(venueId, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                photoTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        photoTargets.add(target);
        // The target must already be in photoTargets at this point, because Picasso may call it
        // back right away.
        Picasso.get().load(photoUrl).into(target);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The MapView's onStart and onStop follow the fragment's.
        placeMap.onStart();

        if (getActivity() instanceof NearbyPlacesActivity) {
            if (!CapabilitiesUtil.isConnectedFast(getContext()))
                ((NearbyPlacesActivity) getActivity()).handleStateChange(CapabilitiesUtil.isConnectedFast(getContext()));
            // As in the list fragment, a slow connection is reported at once, and the receiver is
            // then registered for later changes.
            receiver = OnlineOfflineUtil.registerListener(getActivity(), this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        placeMap.onStop();

        if (receiver != null)
            OnlineOfflineUtil.unregisterReceiver(getActivity(), receiver);
    }

    @Override
    public void changedState(boolean online) {
        // Connectivity changes are passed to the host only when it is a NearbyPlacesActivity.
        if (getActivity() instanceof NearbyPlacesActivity)
            ((NearbyPlacesActivity) getActivity()).handleStateChange(online);
    }
}
