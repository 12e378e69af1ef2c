/*
 * A MapView that keeps its touch gestures from being taken over by a scrolling parent. When a
 * finger goes down it asks the parent chain to stop intercepting touches; when it lifts it allows
 * interception again. Every event then goes through normal dispatch.
 */
package com.zalledor.ticket.wien.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

public class InterceptTouchMapView extends MapView {

    public InterceptTouchMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InterceptTouchMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchMapView(Context context) {
        super(context);
    }

    public InterceptTouchMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only DOWN and UP change the flag, so the moves in between reach the map while a parent
        // such as a ScrollView cannot intercept them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Always delegates, so the map still handles every event itself.
        return super.dispatchTouchEvent(event);
    }
}
