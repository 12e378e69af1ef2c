/*
 * Checks FilterData's date presets and its count of chosen filters. Each TimeRange preset must set
 * startDate and endDate to whole days in the system zone, formatted in the server's pattern, from
 * 00:00:00 of the first day to 23:59:59 of the last. The count test builds a filter step by step
 * and checks the count after each choice, including the switch to CUSTOM once a date is edited.
 */
package com.zalledor.ticket.wien.network.model;

import static org.junit.Assert.assertEquals;

import com.zalledor.ticket.wien.enums.TimeRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FilterDataTest {

    /**
     * The pattern letter Z writes the zone offset without a colon, such as +0100, so the expected
     * strings only match dates written in that form.
     */
    private static final DateTimeFormatter SERVER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * Expected bounds for a preset: TOMORROW expects tomorrow at 00:00:00 up to tomorrow at
     * 23:59:59, both in the system zone.
     */
    private static void assertRange(TimeRange range, LocalDate first, LocalDate last) {
        FilterData filter = new FilterData();
        filter.setTimeRange(range);
        assertEquals(range, filter.getTimeRange());
        assertEquals(first.atStartOfDay(ZoneId.systemDefault()).format(SERVER), filter.startDate);
        assertEquals(last.atTime(23, 59, 59).atZone(ZoneId.systemDefault()).format(SERVER), filter.endDate);
    }

    @Test
    public void eachPresetCoversItsWholeDays() {
        LocalDate today = LocalDate.now();
        assertRange(TimeRange.TODAY, today, today);
        assertRange(TimeRange.TOMORROW, today.plusDays(1), today.plusDays(1));
        // SEVEN_DAYS counts today as its first day, so it ends six days later.
        assertRange(TimeRange.SEVEN_DAYS, today, today.plusDays(6));
        // Monday to Thursday the coming weekend, Friday to Sunday the one under way.
        LocalDate friday = today.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) >= 0
                ? today.with(TemporalAdjusters.previousOrSame(DayOfWeek.FRIDAY)) : today.with(TemporalAdjusters.next(DayOfWeek.FRIDAY));
        // DayOfWeek runs from Monday to Sunday, so compareTo(FRIDAY) >= 0 holds for Friday,
        // Saturday and Sunday; on a Saturday friday is the day before, on a Wednesday it is two
        // days ahead, and the range spans three days either way.
        assertRange(TimeRange.WEEKEND, friday, friday.plusDays(2));
        assertRange(TimeRange.MONTH, today.withDayOfMonth(1), today.with(TemporalAdjusters.lastDayOfMonth()));
        // MONTH and YEAR both run from the first to the last day of the current period.
        assertRange(TimeRange.YEAR, today.withDayOfYear(1), today.with(TemporalAdjusters.lastDayOfYear()));
    }

    @Test
    public void theCountHasOneForEachChosenPart() {
        FilterData filter = new FilterData();
        // A new filter counts nothing.
        assertEquals(0, filter.getFilterCount());
        // The radius around the device that the events list sets is no choice of the user.
        filter.setDistance(20, false);
        assertEquals(0, filter.getFilterCount());
        filter.setDistance(20, true);
        // The same radius, now marked as chosen by the user, counts once.
        assertEquals(1, filter.getFilterCount());
        filter.query = "jazz";
        assertEquals(2, filter.getFilterCount());
        filter.setTimeRange(TimeRange.WEEKEND);
        // endDate is saved before the start changes, so the next checks can see it was kept.
        String end = filter.endDate;
        filter.setStartDate(new Date());
        // An edited date ends the preset and keeps the other end; both dates count once.
        assertEquals(TimeRange.CUSTOM, filter.getTimeRange());
        assertEquals(end, filter.endDate);
        // Distance, query and the custom date pair make 3.
        assertEquals(3, filter.getFilterCount());
        filter.categoryList = Arrays.asList(new CategoryData("2", true), new CategoryData("4", true));
        // Each chosen category counts on its own: two of them take the count from 3 to 5.
        assertEquals(5, filter.getFilterCount());
    }
}
