/*
 * Answers the offline question with the platform ConnectivityManager, which the constructor looks
 * up once from the given Context. isOffline is the plain negation of isConnectedOrConnecting.
 */
package com.zalledor.ticket.wien.common;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

public class ConnectivityUtil implements Connectivity {

    private final ConnectivityManager connectivityManager;

    public ConnectivityUtil(@NonNull final Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnectedOrConnecting() {
        // A null active network means there is no default network and gives false. Only
        // isConnected is tested, so a network that is still connecting also gives false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo()
                .isConnected();
    }

    @Override
    public boolean isOffline() {
        return !isConnectedOrConnecting();
    }
}
