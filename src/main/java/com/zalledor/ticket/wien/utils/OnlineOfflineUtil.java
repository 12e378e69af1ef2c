/*
 * Shows the connectivity state in a banner TextView and registers a broadcast receiver for
 * connectivity changes. registerListener returns the receiver, which the caller keeps and later
 * hands to unregisterReceiver. handleStateChange updates the banner when told the new state.
 */
package com.zalledor.ticket.wien.utils;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;

public class OnlineOfflineUtil {
    /**
     * Going offline shows the banner in the offline color. Going online recolors it and changes
     * its text but doesn't make it visible, so it only affects a banner that is already showing.
     */
    public static void handleStateChange(final Activity activity, final TextView textView, boolean isOnline) {
        if (activity == null || textView == null) {
            return;
        }

        if (isOnline) {
            textView.setBackgroundColor(ContextCompat.getColor(activity, R.color.online));
            textView.setText(activity.getString(R.string.info_online));

            // The Handler binds to the calling thread's looper, so this must run on the UI thread.
            // The delayed hide leaves the banner up if the state flipped back to offline within 2 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (textView.getText().toString().equals(activity.getString(R.string.info_online))) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }, 2000);
        } else {
            textView.setText(activity.getString(R.string.info_offline));
            textView.setBackgroundColor(ContextCompat.getColor(activity, R.color.offline));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for a null activity, and unregisterReceiver ignores a null receiver, so the
     * pair works without checks. The receiver is registered on the activity's context and has to
     * be unregistered on that same activity.
     */
    public static ConnectivityChangedReceiver registerListener(final Activity activity, final ConnectivityChangedReceiver.OnlineOfflineListener listener) {
        if (activity == null) {
            return null;
        }

        final ConnectivityChangedReceiver connectivityChangedReceiver = new ConnectivityChangedReceiver(listener);

        activity.registerReceiver(connectivityChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        return connectivityChangedReceiver;
    }

    public static void unregisterReceiver(final Activity activity, final ConnectivityChangedReceiver receiver) {
        if (activity == null || receiver == null) {
            return;
        }

        activity.unregisterReceiver(receiver);
    }
}
