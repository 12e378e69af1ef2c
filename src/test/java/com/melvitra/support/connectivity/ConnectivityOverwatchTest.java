/*
 * Drives ConnectivityOverwatch through Robolectric's shadow ConnectivityManager by swapping the
 * active NetworkInfo under one Connectivity object fetched once. After each swap, the test checks
 * that the object's answers for type, speed and label match the current network. The second test
 * registers a receiver under a tag. It sends connectivity broadcasts and idles the main looper to
 * deliver them, and checks that disconnect and reconnect arrive as lost and restored. It also
 * checks that nothing arrives once the tag is unregistered.
 */
package com.melvitra.support.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityOverwatchTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Sets the active network. The detailed state is always CONNECTED and the network is marked
     * available, while the coarse state, type and subtype are the ones passed in.
     */
    private void network(NetworkInfo.State state, int type, int subType) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, state);
        Shadows.shadowOf(manager).setActiveNetworkInfo(info);
    }

    @Test
    public void stateAndSpeedOfTheActiveNetwork() {
        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
        Connectivity connectivity = ConnectivityOverwatch.getOverwatch(context);
        assertTrue(connectivity.isWifi());
        assertTrue(connectivity.isFast());
        assertEquals("Wifi", connectivity.connectionAsString());

        // Mobile networks are judged by subtype: EDGE counts as slow and gets a speed label, while
        // LTE counts as fast.
        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertFalse(connectivity.isFast());
        assertEquals("Edge ~ 50-100 kbps", connectivity.connectionAsString());
        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue(connectivity.isFast());

        // No active network at all is what the overwatch treats as offline.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        assertTrue(connectivity.isOffline());
        assertFalse(connectivity.isConnected());
        assertEquals("No connection", connectivity.connectionAsString());
    }

    @Test
    public void changesReachTheRegisteredCallback() {
        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
        Connectivity connectivity = ConnectivityOverwatch.getOverwatch(context);
        List<String> told = new ArrayList<>();
        connectivity.registerConnectivityChangedReceiver(context, "test", new Connectivity.OnConnectivityChanged() {
            @Override
            public void onConnectionLost(NetworkInfo.State state) {
                told.add("lost " + state);
            }

            @Override
            public void onConnectionRestored(NetworkInfo.State state) {
                told.add("restored " + state);
            }
        });

        // The broadcast alone carries no state: the receiver reads the active network set just
        // before. Idling the main looper is what hands the broadcast to it.
        network(NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The third broadcast comes after unregistering and adds nothing, so the list keeps two
        // entries.
        connectivity.unRegisterConnectivityChangedReceiver(context, "test");
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // A second unregistration finds no receiver left to release.
        connectivity.unRegisterConnectivityChangedReceiver(context, "test");

        // Only two callbacks: the lost one and then the restored one, each carrying the state of
        // the network it saw.
        assertEquals(List.of("lost DISCONNECTED", "restored CONNECTED"), told);
    }
}
