/*
 * Keeps the category ids for drinking, eating and hotels, plus the time they were last refreshed,
 * in the app's default SharedPreferences. Every accessor opens those preferences from the given
 * Context, so all callers see the same values. FoursquareApi writes the ids after a category
 * fetch, then stamps the time, and reads the ids when searching.
 */
package com.zalledor.ticket.wien.network.foursquare;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FoursquareStorage {

    private static final String KEY_FOURSQUARE_LAST_UPDATED = "KEY_FOURSQUARE_LAST_UPDATED";
    private static final String KEY_FOURSQUARE_DRINK_ID = "KEY_FOURSQUARE_DRINK_ID";
    private static final String KEY_FOURSQUARE_EAT_ID = "KEY_FOURSQUARE_EAT_ID";
    private static final String KEY_FOURSQUARE_HOTEL_ID = "KEY_FOURSQUARE_HOTEL_ID";

    private static SharedPreferences getSharedPreferences(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static long getLastUpdated(@NonNull Context context) {
        // Returns -1 when no refresh has been recorded. FoursquareApi treats that as "not loaded",
        // and it makes the elapsed-time check exceed a week.
        return getSharedPreferences(context).getLong(KEY_FOURSQUARE_LAST_UPDATED, -1);
    }

    public static void setLastUpdated(@NonNull Context context) {
        // Stores the current wall-clock time; apply() updates the in-memory value at once and
        // writes to disk in the background.
        getSharedPreferences(context).edit().putLong(KEY_FOURSQUARE_LAST_UPDATED, System.currentTimeMillis()).apply();
    }

    public static String getDrinkId(@NonNull Context context) {
        // Null until an id has been stored.
        return getSharedPreferences(context).getString(KEY_FOURSQUARE_DRINK_ID, null);
    }

    public static void setDrinkId(@NonNull Context context, @Nullable String id) {
        getSharedPreferences(context).edit().putString(KEY_FOURSQUARE_DRINK_ID, id).apply();
    }

    public static String getEatId(@NonNull Context context) {
        return getSharedPreferences(context).getString(KEY_FOURSQUARE_EAT_ID, null);
    }

    public static void setEatId(@NonNull Context context, @Nullable String id) {
        getSharedPreferences(context).edit().putString(KEY_FOURSQUARE_EAT_ID, id).apply();
    }

    public static String getHotelId(@NonNull Context context) {
        return getSharedPreferences(context).getString(KEY_FOURSQUARE_HOTEL_ID, null);
    }

    public static void setHotelId(@NonNull Context context, @Nullable String id) {
        getSharedPreferences(context).edit().putString(KEY_FOURSQUARE_HOTEL_ID, id).apply();
    }
}
