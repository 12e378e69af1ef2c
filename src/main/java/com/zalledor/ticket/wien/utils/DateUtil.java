/*
 * Converts server timestamps of the form yyyy-MM-dd'T'HH:mm:ssZ into a Date and into several
 * display strings. Each conversion returns null when the input is null or cannot be parsed. It
 * also saves in the default SharedPreferences when the info hud was last closed. shouldShowInfoHud
 * uses that time to offer the hud again only on a later calendar day.
 */
package com.zalledor.ticket.wien.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalledor.ticket.wien.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private DateUtil() {
    }

    private static final String KEY_TIMESTAMP_LAST_INFO_HUD_CLOSE = "KEY_TIMESTAMP_LAST_INFO_HUD_CLOSE";

    /**
     * All formatters use the device locale, so weekday and month names appear in the device
     * language. The Z pattern expects a numeric offset such as +0100.
     */
    private static final SimpleDateFormat DATE_FORMAT_SERVER_TIME = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT_FILTER = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT_NO_TIME = new SimpleDateFormat("EEEE, dd. MMMM yyyy", Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT_FULL = new SimpleDateFormat("EEEE, dd. MMMM yyyy, HH:mm", Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT_ONLY_TIME = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public static Date getDateFromServerTimeString(String serverString) {
        if (serverString == null) {
            return null;
        }

        // A ParseException is only printed, and the method then returns null, so callers see bad
        // input the same way as null input.
        try {
            return DATE_FORMAT_SERVER_TIME.parse(serverString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getFormattedDateNoTime(Context context, String serverString, boolean replaceToday) {
        Date date = getDateFromServerTimeString(serverString);

        if (date == null) {
            return null;
        }

        String result = DATE_FORMAT_NO_TIME.format(date);

        // The comparison uses the formatted strings. Any time of the same local day, on the
        // device's time zone, is replaced by the localized "today" text.
        if (replaceToday) {
            String todayString = DATE_FORMAT_NO_TIME.format(new Date());

            if (result.equals(todayString)) {
                return context.getString(R.string.today);
            }
        }

        return result;
    }

    public static String getFormattedDate(String serverString) {
        Date date = getDateFromServerTimeString(serverString);

        if (date == null) {
            return null;
        }

        return DATE_FORMAT_FULL.format(date);
    }

    public static String getFormattedTime(String serverString) {
        Date date = getDateFromServerTimeString(serverString);

        if (date == null) {
            return null;
        }

        return DATE_FORMAT_ONLY_TIME.format(date);
    }

    /**
     * Despite the name, this returns only the calendar date in dd.MM.yyyy form, with no time of
     * day.
     */
    public static String getFormattedTimeForFilter(String serverString) {
        Date date = getDateFromServerTimeString(serverString);

        if (date == null) {
            return null;
        }

        return DATE_FORMAT_FILTER.format(date);
    }

    /**
     * Reverse of getDateFromServerTimeString. The offset written is that of the device's default
     * time zone.
     */
    public static String getFormattedTimeForServer(Date date) {
        if (date == null) {
            return null;
        }

        return DATE_FORMAT_SERVER_TIME.format(date);
    }

    public static void closedInfoHud(Context context) {
        long timeStamp = System.currentTimeMillis();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk in the background, while the in-memory value is visible to
        // shouldShowInfoHud at once.
        prefs.edit().putLong(KEY_TIMESTAMP_LAST_INFO_HUD_CLOSE, timeStamp).apply();
    }

    public static boolean shouldShowInfoHud(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // -1 marks that the hud was never closed, so it is shown.
            long lastClosed = prefs.getLong(KEY_TIMESTAMP_LAST_INFO_HUD_CLOSE, -1);

            if (lastClosed == -1) {
                return true;
            }

            Calendar calendarClosed = Calendar.getInstance();
            calendarClosed.setTimeInMillis(lastClosed);

            Calendar calendarToday = Calendar.getInstance();

            // Returns false only when the close happened on the same year, month and day in the
            // current time zone. A close just before midnight lets the hud show again right after
            // midnight.
            return !(calendarClosed.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR)
                    && calendarClosed.get(Calendar.MONTH) == calendarToday.get(Calendar.MONTH)
                    && calendarClosed.get(Calendar.DAY_OF_MONTH) == calendarToday.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            // On exception do not show hud
            return false;
        }
    }
}
