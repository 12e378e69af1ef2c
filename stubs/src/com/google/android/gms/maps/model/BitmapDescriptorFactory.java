// Stand-in for Google Play services' BitmapDescriptorFactory: icons from a bitmap or from a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    /**
     * A dot of the given hue in degrees, 0 being red.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, Color.HSVToColor(new float[] { hue, 1f, 0.8f }));
    }
}
