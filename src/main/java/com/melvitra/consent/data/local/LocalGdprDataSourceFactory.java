/*
 * Static factory that hands out the local, SharedPreferences-backed GdprDataSource; the abstract
 * modifier and private constructor keep it from being instantiated.
 */
package com.melvitra.consent.data.local;

import android.content.Context;

import com.melvitra.consent.GdprAccessIdProvider;
import com.melvitra.consent.data.GdprDataSource;

public abstract class LocalGdprDataSourceFactory {

    private LocalGdprDataSourceFactory() {
    }

    public static GdprDataSource get(Context context, GdprAccessIdProvider gdprAccessIdProvider) {
        return new SharedPreferencesGdprDataSource(context, gdprAccessIdProvider);
    }

}
