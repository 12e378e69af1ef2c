/*
 * Checks that CountdownUtil writes the days, hours and whole minutes left until a date into three
 * text views.
 */
package com.zalledor.ticket.wien.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CountdownUtilTest {

    @Test
    public void timeLeftIsSplitIntoDaysHoursAndWholeMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        TextView days = new TextView(context);
        TextView hours = new TextView(context);
        TextView minutes = new TextView(context);

        // 1 day, 2 hours, 3 minutes and 59 seconds
        CountdownUtil.setCountdownTime(new Date(System.currentTimeMillis() + (26 * 60 + 3) * 60_000L + 59_000), days, hours, minutes);

        // (26 * 60 + 3) minutes is 1563 minutes, which is 1 day, 2 hours and 3 minutes. The extra
        // 59 seconds only shrink by the milliseconds the call takes, so the minutes show 3, not 4.
        assertEquals("1 2 3", days.getText() + " " + hours.getText() + " " + minutes.getText());
    }
}
