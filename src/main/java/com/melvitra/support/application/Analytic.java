/*
 * Keeps one process-wide list of analytics sinks and hands out a single delegate that passes each
 * view text to every sink in list order. set appends rather than replaces, so calling it twice
 * registers the same sinks twice.
 */
package com.melvitra.support.application;

import android.util.Log;

import androidx.annotation.Nullable;

import com.melvitra.support.application.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

abstract class Analytic {

    private static final String TAG = "Analytic";

    private final static List<Analytics> analytics = new ArrayList<>();
    private static Analytics delegate = text -> {
        for (Analytics analytic : analytics) {
            try {
                analytic.view(text);
            } catch (Exception e) {
                Log.w(TAG, "[view] " + analytic, e);
            }
        }
    };

    private Analytic() {
    }

    static void set(@Nullable List<Analytics> analytics) {
        if (analytics != null) {
            Analytic.analytics.addAll(analytics);
        }
    }

    static Analytics get() {
        return delegate;
    }
}
