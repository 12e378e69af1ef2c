// Stand-in for Google Play services' FusedLocationProviderClient: hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Enabled providers that can serve the request, never passive; below high accuracy the
     * network provider alone when it is on.
     */
    static List<String> providers(LocationManager manager, LocationRequest request) {
        List<String> providers = new ArrayList<>(manager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (request.priority != LocationRequest.PRIORITY_HIGH_ACCURACY && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.remove(LocationManager.GPS_PROVIDER);
        }
        return providers;
    }

    /**
     * The newest last known location of the enabled providers, or null when none has one.
     */
    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        Location last = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(last);
    }

    /**
     * requestLocationUpdates returns nothing here, where the real method returns a Task<Void>.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        List<String> providers = providers(manager, request);
        if (providers.isEmpty()) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    callback.onLocationAvailability(new LocationAvailability(false));
                }
            });
            return;
        }

        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(callback, listener);
        for (String provider : providers) {
            // Updates come as often as the provider delivers them: minTime and minDistance are 0
            // and the request's intervals are not read, while the real client paces updates by
            // those intervals.
            manager.requestLocationUpdates(provider, 0, 0, listener, looper);
        }
    }

    /**
     * Stops the updates requested with this callback; no more results reach it.
     */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
