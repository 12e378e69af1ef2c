// Stand-in for Google Play services' GoogleMap: keeps the markers, camera and padding its MapView draws.
package com.google.android.gms.maps;

import android.graphics.Rect;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<MarkerOptions> markers = new ArrayList<>();
    final Rect padding = new Rect();
    CameraUpdate camera;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        view.invalidate();
    }

    /**
     * The plain map draws no location dot.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    /**
     * Moves the camera at once, without animation.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }
}
