/*
 * Application base that builds the connectivity, navigator and analytics objects from subclass
 * factory methods once at startup. It stores them in the package's static holders and exposes them
 * through accessors. Android runs Application.onCreate before any activity is created, so the
 * navigator is already set when CoreActivity.onCreate reads it.
 */
package com.melvitra.support.application;

import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.melvitra.support.application.analytics.Analytics;
import com.melvitra.support.application.navigation.UiNavigator;
import com.melvitra.support.connectivity.Connectivity;

import java.util.List;

public abstract class CoreApplication extends MultiDexApplication implements Connectivity.OnConnectivityChanged {

    @Override public void onCreate() {
        super.onCreate();
        Connection.set(setupConnectivity());
        Navigation.set(setupUiNavigator());
        Analytic.set(setupAnalytics());
    }

    public UiNavigator uiNavigator() {
        return Navigation.get();
    }

    public Connectivity connectivity() {
        return Connection.get();
    }

    public Analytics analytics() {
        return Analytic.get();
    }

    @NonNull protected abstract Connectivity setupConnectivity();

    @NonNull protected abstract UiNavigator setupUiNavigator();

    /**
     * Returning null leaves the sink list empty, so the delegate from analytics() accepts every
     * view and forwards it nowhere.
     */
    @Nullable protected abstract List<Analytics> setupAnalytics();

    @Override public void onConnectionLost(NetworkInfo.State state) {

    }

    @Override public void onConnectionRestored(NetworkInfo.State state) {

    }
}
