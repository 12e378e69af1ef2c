// Stand-in for Google Analytics: nothing is sent; the opt-out switch goes to Logcat.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void setAppOptOut(boolean optOut) {
        Log.i(TAG, "app opt-out: " + optOut);
    }
}
