/*
 * Checks that the formatter for Germany parses an ISO 8601 timestamp with a numeric offset to the
 * right instant. It also checks that formatting that date and parsing it again gives the same
 * date, and that text in another form yields null.
 */
package com.melvitra.support.webservices.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateFormattersTest {

    @Test
    public void iso8601BothWays() {
        DateFormatter formatter = DateFormatters.get(Locale.GERMANY);

        Date date = formatter.fromString("2024-05-01T20:00:00+0200");
        // 20:00 at +0200 is 18:00 UTC.
        assertEquals(Instant.parse("2024-05-01T18:00:00Z").toEpochMilli(), date.getTime());
        assertEquals(date, formatter.fromString(formatter.fromDate(date)));
        // Unparseable text gives null rather than an exception.
        assertNull(DateFormatters.get().fromString("1 May 2024"));
    }
}
