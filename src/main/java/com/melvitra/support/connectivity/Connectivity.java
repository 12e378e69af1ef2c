package com.melvitra.support.connectivity;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * Connectivity status provider.
 */
@SuppressWarnings({"SameReturnValue", "unused"})
public interface Connectivity {

    /**
     * Check for basic connection.
     *
     * @return True if connected.
     */
    boolean isConnected();

    /**
     * Check for an established basic connection or an outstanding connection request.
     *
     * @return True if connected or connecting.
     */
    boolean isConnectedOrConnecting();

    /**
     * Check if device is currently offline.
     *
     * @return True if offline.
     */
    boolean isOffline();

    /**
     * Check if connected via Wifi.
     * Use @{@ConnectivityManager#isActiveNetworkMetered()} for more possibilities.
     *
     * @return True if connected via Wifi.
     */
    boolean isWifi();

    /**
     * Check if connected with a fast connection.
     *
     * @return True if connected with a fast connection.
     */
    boolean isFast();

    /**
     * Check if on roaming.
     *
     * @return True if on roaming, false otherwise.
     */
    boolean isRoaming();

    /**
     * @return The active connection type in a readable format.
     */
    String connectionAsString();

    /**
     * Registers a receiver which gets notifications about connection changes.
     *
     * @param context           The context.
     * @param tag               Will be used as a receiver identifier.
     * @param onConnectivityChanged The callback when connectivity changes.
     */
    void registerConnectivityChangedReceiver(Context context, String tag, OnConnectivityChanged onConnectivityChanged);

    /**
     * Unregister a receiver, so no more updates will be delivered.
     *
     * @param context The context.
     * @param tag The identifier.
     */
    void unRegisterConnectivityChangedReceiver(Context context, String tag);

    // Callback contract used by ConnectivityOverwatch; exactly one of the two methods is called
    // per state change, chosen by the new state.
    interface OnConnectivityChanged {
        /**
         * Called for every state other than CONNECTED or CONNECTING, including UNKNOWN when no
         * active network exists.
         */
        void onConnectionLost(NetworkInfo.State stateType);

        /**
         * Called when the new state is CONNECTED or CONNECTING, so a device still connecting
         * already counts as restored.
         */
        void onConnectionRestored(NetworkInfo.State stateType);
    }
}
