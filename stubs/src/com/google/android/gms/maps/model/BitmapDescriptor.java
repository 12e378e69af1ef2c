// Stand-in for Google Play services' BitmapDescriptor: a marker icon, either a bitmap or a coloured dot.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int color;

    BitmapDescriptor(Bitmap bitmap, int color) {
        this.bitmap = bitmap;
        this.color = color;
    }

    /**
     * Draws the icon centred on x, y.
     */
    public void draw(Canvas canvas, float x, float y, float radius, Paint paint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new RectF(x - radius, y - radius, x + radius, y + radius), paint);
            return;
        }
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
    }
}
