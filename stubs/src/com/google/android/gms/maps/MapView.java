// Stand-in for Google Play services' MapView: a plain view that draws a solid background and a dot and title per marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
    private static final int LAND_COLOR = 0xFFE3EAD8;
    private static final BitmapDescriptor DEFAULT_ICON = BitmapDescriptorFactory.defaultMarker(0);

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        setWillNotDraw(false);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The options are ignored here, whereas the Google Maps MapView applies them to its map.
     */
    public MapView(Context context, GoogleMapOptions options) {
        super(context);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    // The plain map holds nothing that the lifecycle would have to start or free.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    /**
     * Projects latitude and longitude linearly: a camera position gives the centre and 256dp per
     * 360 degrees at zoom 0, doubling per zoom level; bounds are fitted into the padded area.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(LAND_COLOR);

        float density = getResources().getDisplayMetrics().density;
        Rect padding = map.padding;
        float width = getWidth() - padding.left - padding.right;
        float height = getHeight() - padding.top - padding.bottom;
        double latitude = 0;
        double longitude = 0;
        double scale = density * 256 / 360.0;

        CameraUpdate camera = map.camera;
        if (camera != null && camera.position != null) {
            latitude = camera.position.target.latitude;
            longitude = camera.position.target.longitude;
            scale *= Math.pow(2, camera.position.zoom);
        } else if (camera != null) {
            LatLngBounds bounds = camera.bounds;
            latitude = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
            longitude = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
            scale = Math.min((width - 2 * camera.padding) / Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-4),
                    (height - 2 * camera.padding) / Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-4));
        }

        float centerX = padding.left + width / 2;
        float centerY = padding.top + height / 2;
        for (MarkerOptions marker : map.markers) {
            LatLng position = marker.getPosition();
            BitmapDescriptor icon = marker.getIcon() != null ? marker.getIcon() : DEFAULT_ICON;
            // Longitude and latitude map straight to x and y, unlike the Mercator projection of
            // Google Maps, so far from the equator points sit closer together vertically than on
            // the real map.
            float x = centerX + (float) ((position.longitude - longitude) * scale);
            float y = centerY - (float) ((position.latitude - latitude) * scale);
            icon.draw(canvas, x, y, 8 * density, paint);
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), x + 12 * density, y + textPaint.getTextSize() / 3, textPaint);
            }
        }
    }
}
