/*
 * Reacts to each broadcast by reading the current connection through CapabilitiesUtil and calling
 * the listener only when that value differs from the last one seen.
 */
package com.zalledor.ticket.wien.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalledor.ticket.wien.utils.CapabilitiesUtil;

/**
 * Simple broadcast receiver which handles offline and online states
 * by calling the provided listener.
 */
public class ConnectivityChangedReceiver extends BroadcastReceiver {

    private static final String TAG = ConnectivityChangedReceiver.class.getSimpleName();
    /**
     * Last observed state, static so it is shared by all instances and survives re-registration;
     * it starts at true, so a first broadcast while offline triggers a callback and one while
     * online does not.
     */
    private static boolean connection = true;
    private OnlineOfflineListener onlineOfflineListener;

    /**
     * Constructor to set the listener in which the state change is handled
     *
     * @param onlineOfflineListener is the {@link OnlineOfflineListener} to handle callback
     */
    public ConnectivityChangedReceiver(OnlineOfflineListener onlineOfflineListener) {
        this.onlineOfflineListener = onlineOfflineListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w(TAG, "[onReceive] " + intent);
        boolean currentConnection = CapabilitiesUtil.isConnectedFast(context);
        if (currentConnection != connection) {
            // The listener may be null; the state is still recorded below.
            if (onlineOfflineListener != null) {
                onlineOfflineListener.changedState(currentConnection);
            }
        }
        // Updated on every broadcast, even without a listener, so a repeated state never fires
        // twice: online, online, offline produces one callback with false.
        connection = currentConnection;
    }

    /**
     * OnlineOfflineListener interface to handle callbacks
     */
    public interface OnlineOfflineListener {

        /**
         * Method to track a state changed which happens if app goes online or offline
         *
         * @param isOnline shows if app is online or offline
         */
        void changedState(boolean isOnline);
    }
}
