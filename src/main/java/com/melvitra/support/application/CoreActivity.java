/*
 * Base activity that hands itself to the shared UiNavigator on every create and resume, so
 * navigation calls target the activity that came to the foreground most recently. The connectivity
 * and user-state callbacks are empty defaults for subclasses to override.
 */
package com.melvitra.support.application;

import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melvitra.support.authentication.UserStateObserver;
import com.melvitra.support.connectivity.Connectivity;

public abstract class CoreActivity
        extends AppCompatActivity
        implements Connectivity.OnConnectivityChanged, UserStateObserver {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Navigation.get().setActivity(this);
    }

    @Override protected void onResume() {
        super.onResume();
        // Repeated here because returning to this activity must point the navigator back at it.
        Navigation.get().setActivity(this);
    }

    @Override public void onConnectionLost(NetworkInfo.State state) {

    }

    @Override public void onConnectionRestored(NetworkInfo.State state) {

    }

    @Override public void stateChanged() {

    }
}
