/*
 * Reads and writes two settings in the default shared preferences: the selected category IDs and
 * whether the default filter is used.
 */
package com.zalledor.ticket.wien.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

public class PreferenceUtil {

    public static final String KEY_SELECTED_CATEGORIES = "KEY_SELECTED_CATEGORIES";
    public static final String KEY_DEFAULT_FILTER      = "KEY_DEFAULT_FILTER";

    /**
     * An absent key gives an empty set. The set comes straight from SharedPreferences and must not
     * be modified in place, so copy it before changing it.
     */
    @NonNull
    public static Set<String> getSelectedCategoryIds(final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getStringSet(KEY_SELECTED_CATEGORIES, Collections.<String>emptySet());
    }

    public static void updateSelectedCategoryIds(final Context context, final Set<String> ids) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs.edit().putStringSet(KEY_SELECTED_CATEGORIES, ids).apply();
    }

    public static void setUseDefaultFilter(final Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(KEY_DEFAULT_FILTER, value).apply();
    }

    public static boolean getUseDefaultFilter(final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true until a value has been stored.
        return prefs.getBoolean(KEY_DEFAULT_FILTER, true);
    }
}
