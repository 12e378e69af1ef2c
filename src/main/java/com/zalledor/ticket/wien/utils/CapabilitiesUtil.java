package com.zalledor.ticket.wien.utils;

import android.content.Context;

import com.melvitra.support.connectivity.ConnectivityOverwatch;

/**
 * Answers what the device's connection can do right now.
 */
public class CapabilitiesUtil {

    private CapabilitiesUtil() {

    }

    /**
     * True only when the active network is connected and fast: Wifi, or a mobile type of at least
     * 3G speed.
     */
    public static boolean isConnectedFast(final Context context) {
        return ConnectivityOverwatch.getOverwatch(context).isFast();
    }
}
