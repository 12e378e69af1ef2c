/*
 * Presenter base whose view lifecycle, connectivity and user-state callbacks are all no-ops, so
 * subclasses override only the events they need. It keeps no reference to the view given to
 * takeView.
 */
package com.melvitra.support.architecture;

import android.net.NetworkInfo;

import com.melvitra.support.authentication.UserStateObserver;
import com.melvitra.support.connectivity.Connectivity;

public abstract class AwarePresenter<T extends BaseView>
        implements BasePresenter<T>, Connectivity.OnConnectivityChanged, UserStateObserver {

    @Override public void takeView(T view) {

    }

    @Override public void dropView() {

    }

    @Override public void onConnectionLost(NetworkInfo.State state) {

    }

    @Override public void onConnectionRestored(NetworkInfo.State state) {

    }

    @Override public void stateChanged() {

    }
}
