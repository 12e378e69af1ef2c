/*
 * Checks where LocationUtil's distance text switches between metres and kilometres.
 */
package com.zalledor.ticket.wien.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    @Test
    public void distanceIsShownInMetresBelowAKilometreElseInKilometres() {
        Context context = RuntimeEnvironment.getApplication();

        // A distance of 0 gives no text at all.
        assertNull(LocationUtil.getDistanceString(context, 0));
        // Up to 50 the text is "unter 50 m"; from 51 the metres are shown.
        assertEquals("unter 50 m", LocationUtil.getDistanceString(context, 50));
        assertEquals("51 m", LocationUtil.getDistanceString(context, 51));
        // 999.9 shows as 999 m, so metres are cut off rather than rounded.
        assertEquals("999 m", LocationUtil.getDistanceString(context, 999.9));
        // From 1000 the distance is in kilometres with one decimal.
        assertEquals("1.0 km", LocationUtil.getDistanceString(context, 1000));
        assertEquals("2.5 km", LocationUtil.getDistanceString(context, 2500));
    }
}
