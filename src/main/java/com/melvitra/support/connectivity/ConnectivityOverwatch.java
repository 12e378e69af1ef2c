/*
 * Answers connectivity questions by reading the ConnectivityManager's active network afresh on
 * each call, and pushes connection changes to named observers. Registering the first observer also
 * registers a CONNECTIVITY_ACTION broadcast receiver. Each broadcast re-reads the active network,
 * and only a change from the last recorded state reaches notifyObservers, which posts one callback
 * per observer through a Handler. The recorded state, the observer map and the receiver flag are
 * instance fields shared by these paths. Removing the last observer unregisters the broadcast
 * receiver, so register and unregister calls need a Context able to do both.
 */
package com.melvitra.support.connectivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Default implementation of Connectivity.
 * This CAN recover from blackouts!
 * Connectivity callbacks are posted through a Handler of the thread receiving the connectivity broadcast.
 * <p>
 * Prerequisite:
 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
 */
@SuppressLint("MissingPermission")
public final class ConnectivityOverwatch implements Connectivity {

    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = "ConnectivityOverwatch";

    /**
     * Fetched once in the constructor and read by every query; the queries call
     * getActiveNetworkInfo each time, so none of their answers are cached.
     */
    private final ConnectivityManager connectivityManager;

    /**
     * Last state seen, used only to detect transitions; it stays UNKNOWN when the constructor
     * finds no active network, and is set to UNKNOWN again whenever a broadcast finds none.
     */
    private NetworkInfo.State currentNetworkState = NetworkInfo.State.UNKNOWN;
    /**
     * Non-null exactly while isBroadcastReceiverRegistered is true; both are set together in
     * registerBroadcastReceiver and cleared together in unregisterBroadcastReceiver.
     */
    private NetworkChangedReceiver networkChangedReceiver;
    /**
     * Observers keyed by the tag given at registration; a WeakHashMap holds its keys weakly, so an
     * entry can vanish once its key String is no longer strongly reachable elsewhere.
     */
    private final WeakHashMap<String, OnConnectivityChanged> observersMap = new WeakHashMap<>();
    private boolean isBroadcastReceiverRegistered = false;

    /**
     * Seeding the state from the active network means a later broadcast reporting that same state
     * is ignored rather than announced as a change.
     */
    private ConnectivityOverwatch(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // initialize network state
        if (activeNetworkInfo != null) {
            currentNetworkState = activeNetworkInfo.getState();
        }
    }

    /**
     * Builds a new instance on each call, each with its own observers and its own broadcast
     * receiver, so unregistering must go through the same instance that registered.
     */
    public static Connectivity getOverwatch(Context context) {
        return new ConnectivityOverwatch(context);
    }

    @Override
    public boolean isConnected() {
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public final boolean isConnectedOrConnecting() {
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Offline means neither connected nor connecting, so a network still in CONNECTING counts as
     * online here.
     */
    @Override
    public final boolean isOffline() {
        return !isConnectedOrConnecting();
    }

    @Override
    public boolean isWifi() {
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Looks only at the network type, not at whether that Wifi network is actually connected.
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Check if connection is "fast".
     *
     * @return True if connection is fast, false otherwise.
     */
    @Override
    public boolean isFast() {
        // Needs a connected active network, then decides by type: Wifi is always fast, mobile
        // depends on the subtype, and any other type is not fast. For example, TYPE_MOBILE with
        // NETWORK_TYPE_EDGE gives false, and with NETWORK_TYPE_LTE gives true.
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() &&
                isConnectionFast(activeNetwork.getType(), activeNetwork.getSubtype());
    }

    @Override
    public boolean isRoaming() {
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isRoaming();
    }

    /**
     * Not part of Connectivity, so a caller holding the result of getOverwatch must cast to reach
     * it.
     */
    public boolean isActiveNetworkMetered() {
        return connectivityManager.isActiveNetworkMetered();
    }

    @SuppressWarnings("unused")
    @RequiresApi(24)
    public void check() {
        // for debug purposes
        if (connectivityManager.isActiveNetworkMetered()) {
            connectivityManager.getRestrictBackgroundStatus();
        }
    }

    /**
     * A null active network counts as a blackout and is recorded as UNKNOWN, which observers get
     * as onConnectionLost. The next broadcast with a real network then differs from UNKNOWN and
     * triggers onConnectionRestored.
     */
    private void updateNetworkState(NetworkInfo activeNetwork) {
        if (activeNetwork != null) {
            updateNetworkState(activeNetwork.getState());
        } else {
            Log.w(TAG, "[updateNetworkState] active network is null! (blackout)");
            updateNetworkState(NetworkInfo.State.UNKNOWN);
        }
    }

    /**
     * Observers hear only transitions, and an equal state is logged and dropped. For example, the
     * sequence CONNECTED, CONNECTED, DISCONNECTED notifies once, for DISCONNECTED.
     */
    private void updateNetworkState(NetworkInfo.State newState) {
        boolean updateNeeded = false;
        if (currentNetworkState != newState) {
            updateNeeded = true;
            currentNetworkState = newState;
        } else {
            Log.w(TAG, "Ignoring update " + newState + " is equal" + " to " + currentNetworkState);
        }
        if (updateNeeded) {
            notifyObservers();
        }
    }

    /**
     * Every observer gets the same currentNetworkState, read at notify time. Entries with a null
     * value are removed through the iterator, which is how the map may change during this loop.
     */
    private void notifyObservers() {
        final Iterator<String> keyIterator = observersMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            final OnConnectivityChanged connectivityChangedReceiver = observersMap.get(keyIterator.next());
            if (connectivityChangedReceiver != null) {
                notifyOnConnectivityChangedReceiver(connectivityChangedReceiver, currentNetworkState);
            } else {
                keyIterator.remove();
            }
        }
    }

    /**
     * Helper for dispatching connectivity changes.
     * Everything else than NetworkInfo.State.CONNECTED or NetworkInfo.State.CONNECTING means unreachable.
     * Absolutely save against exceptions thrown by the receiver module, since these are not predictable.
     *
     * @param mOnConnectivityChanged Receiver to dispatch calls to.
     * @param newState          New @{NetworkInfo state}
     */
    private void notifyOnConnectivityChangedReceiver(final OnConnectivityChanged mOnConnectivityChanged,
                                                     final NetworkInfo.State newState) {
        // new Handler() binds to the Looper of the calling thread, here the thread running
        // onReceive, and throws if that thread has none; the callback therefore runs after
        // onReceive returns.
        Handler messageDispatcher = new Handler();
        messageDispatcher.post(new Runnable() {

            @Override
            public void run() {
                // CONNECTED and CONNECTING go to onConnectionRestored; DISCONNECTING,
                // DISCONNECTED, SUSPENDED and UNKNOWN fall to the default and go to
                // onConnectionLost.
                switch (newState) {
                    case CONNECTED:
                    case CONNECTING:
                        try {
                            mOnConnectivityChanged.onConnectionRestored(newState);
                        } catch (Exception e) {
                            Log.w(TAG, "You shall not mess up in callbacks!");
                        }
                        break;
                    default:
                        try {
                            mOnConnectivityChanged.onConnectionLost(newState);
                        } catch (Exception e) {
                            Log.w(TAG, "You shall not mess up in callbacks!");
                        }
                }
            }
        });
    }

    @Override
    public void registerConnectivityChangedReceiver(Context context, String name,
                                                    OnConnectivityChanged onConnectivityChanged) {
        // A tag already present keeps its first callback; registering it again with another
        // callback changes nothing and reports nothing.
        final Set<String> mapKeys = observersMap.keySet();
        if (!mapKeys.contains(name)) {
            observersMap.put(name, onConnectivityChanged);
        }
        // The system receiver is shared by all observers and is registered only for the first one.
        if (!isBroadcastReceiverRegistered) {
            registerBroadcastReceiver(context);
        }
    }

    private void registerBroadcastReceiver(Context context) {
        // With a null context nothing is registered and the flag stays false, so a later
        // registration with a valid context still attaches the receiver.
        if (!isBroadcastReceiverRegistered && networkChangedReceiver == null && context != null) {
            // Listen to changes in connectivity
            networkChangedReceiver = new NetworkChangedReceiver();
            context.registerReceiver(networkChangedReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isBroadcastReceiverRegistered = true;
        }
    }

    @Override
    public void unRegisterConnectivityChangedReceiver(Context context, String name) {
        // Removing an unknown tag changes nothing, though the empty-map check below still runs.
        if (observersMap.keySet().contains(name)) {
            observersMap.remove(name);
        }
        // The system receiver is released only after the last observer is removed, and only once.
        if (observersMap.isEmpty() && isBroadcastReceiverRegistered) {
            unregisterBroadcastReceiver(context);
        }
    }

    private void unregisterBroadcastReceiver(Context context) {
        Log.v(TAG, "[unregisterBroadcastReceiver]");
        // Assumes a receiver is registered; callers check that first.
        context.unregisterReceiver(networkChangedReceiver);
        isBroadcastReceiverRegistered = false;
        networkChangedReceiver = null;
    }

    @Override
    public String connectionAsString() {
        // With no active network this returns "No connection"; otherwise the label comes from the
        // type and, for mobile, the subtype.
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return "No connection";
        }
        return getConnectionAsString(activeNetwork.getType(), activeNetwork.getSubtype());
    }

    /**
     * Only the mobile and Wifi types have labels; any other type reads "Connection type unknown".
     */
    private String getConnectionAsString(int type, int subType) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return getMobileConnectionAsString(subType);
            case ConnectivityManager.TYPE_WIFI:
                return "Wifi";
            default:
                return "Connection type unknown";
        }
    }

    /**
     * Splits on type the same way getConnectionAsString does; keep both in step when supporting
     * another network type.
     */
    private static boolean isConnectionFast(int type, int subType) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return isMobileConnectionFast(subType);
            case ConnectivityManager.TYPE_WIFI:
                return true;
            default:
                return false;
        }

    }

    /**
     * The speed ranges in these labels match the inline notes in isMobileConnectionFast, so adding
     * a subtype means updating both switches; subtypes not listed read "UNKNOWN".
     */
    private String getMobileConnectionAsString(final int TELEPHONY_MANAGER_NETWORK_TYPE) {
        switch (TELEPHONY_MANAGER_NETWORK_TYPE) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS ~ 100 kbps";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "Edge ~ 50-100 kbps";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS ~ 400-7000 kbps";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA ~ 14-64 kbps";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO_0 ~ 400-1000 kbps";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO_A ~ 600-1400 kbps";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT ~ 50-100 kbps";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA ~ 2-14 Mbps";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA ~ 1-23 Mbps";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSDA ~ 700-1700 kbps";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "IDEN ~25 kbps";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO_B ~ 5 Mbps";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE ~ 10+ Mbps";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "EHRPD ~ 1-2 Mbps";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPAP ~ 10-20 Mbps";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Subtypes noted at a few hundred kbps or more count as fast, and those noted at about 100
     * kbps or less do not. For example, EDGE (50-100 kbps) is false and EVDO_0 (400-1000 kbps) is
     * true.
     */
    private static boolean isMobileConnectionFast(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;       // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;       //~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;       // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;        // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;        // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;       // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;        // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;        // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;        // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;        // ~ 400-7000 kbps
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;        // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;        // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;        // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;       // ~25 kbps
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;        // ~ 10+ Mbps
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * Listens to CONNECTIVITY_CHANGE broadcasts and updates the network state.
     */
    private class NetworkChangedReceiver extends BroadcastReceiver {

        /**
         * Updates the network state from the currently active network.
         *
         * @param context Context the receiver is running in.
         * @param intent  The received intent.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectivityManager == null) {
                unregisterBroadcastReceiver(context);
                return;
            }
            // Reads the active network afresh instead of the intent's extras, so the recorded
            // state follows whatever network is active when the broadcast arrives.
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            updateNetworkState(activeNetworkInfo);
        }

    }
}
