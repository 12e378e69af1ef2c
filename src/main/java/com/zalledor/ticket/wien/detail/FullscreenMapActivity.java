/*
 * Shows one location as a titled marker on a full-screen Google map. The launching intent supplies
 * a title and a latitude/longitude pair; if the pair is missing the activity closes. A MapView is
 * used, so each activity lifecycle callback is passed on to it. The map itself arrives
 * asynchronously through getMapAsync, and only then is the marker placed and the camera moved.
 */
package com.zalledor.ticket.wien.detail;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.utils.StatusbarUtil;
import com.zalledor.ticket.wien.utils.ToolbarUtil;

public class FullscreenMapActivity extends AppCompatActivity {
    /**
     * Intent extra keys for the marker title and its coordinates in degrees, stored as doubles.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_POSITION_LAT = "KEY_POSITION_LAT";
    public static final String KEY_POSITION_LNG = "KEY_POSITION_LNG";

    private static final String TAG = FullscreenMapActivity.class.getSimpleName();

    private String title;
    private LatLng markerPosition;
    private GoogleMap googleMap;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.view_map)
    protected MapView mapView;

    @BindView(R.id.appBarLayout)
    protected AppBarLayout appBarLayout;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_map);
        ButterKnife.bind(this);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            title = bundle.getString(KEY_TITLE, null);
            // -1 stands for "not supplied", so a coordinate of exactly -1 on either axis is
            // treated as missing and no marker position is built.
            double lat = bundle.getDouble(KEY_POSITION_LAT, -1);
            double lng = bundle.getDouble(KEY_POSITION_LNG, -1);
            if (lat != -1 && lng != -1) {
                markerPosition = new LatLng(lat, lng);
            }
        }

        // Without a position there is nothing to show, so the activity finishes before the map is
        // created.
        if (markerPosition == null) {
            finish();
            return;
        }

        setupStatusBar();
        setupToolbar();
        setupMap(savedInstanceState);
    }

    private void setupStatusBar() {
        StatusbarUtil.setWhite(this);
    }

    private void setupToolbar() {
        ToolbarUtil.setupToolbar(this, toolbar, title, ToolbarUtil.BackButton.X, false, true);

        // disable toolbar animation under android 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A fixed elevation is used here because this screen has no scrolling list to toggle
            // it.
            toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.toolbar_scroll_elevation));
        }
    }

    private void setupMap(final Bundle savedInstanceState) {
        // the MapView needs the activity's lifecycle forwarded, starting with onCreate
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    /**
     * Each lifecycle callback calls super first and then passes the event on to the MapView, which
     * cannot follow the activity's lifecycle by itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private void initMap() {
        // The callback runs once the map is ready, possibly after onCreate has returned. The
        // marker can only be placed from inside it, because googleMap is null until then.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull final GoogleMap map) {
                // Stored so that showMapMarker can work on the map outside this callback.
                googleMap = map;

                googleMap.getUiSettings().setMapToolbarEnabled(true);
                showMapMarker();
            }
        });
    }

    private void showMapMarker() {
        // Both guards make the method a no-op if it runs before the map is ready or without a
        // position.
        if (googleMap == null) {
            return;
        }

        if (markerPosition == null) {
            return;
        }

        // Removes any earlier marker, so repeated calls leave exactly one marker on the map.
        googleMap.clear();
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.addMarker(new MarkerOptions()
            .position(markerPosition)
            .title(title));

        // Centres on the marker at zoom level 12 and animates there from the map's initial camera.
        CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(markerPosition)
            .zoom(12)
            .build();

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
