/*
 * Gets the device location in one of two ways and supplies helpers for distances and addresses.
 * getLastLocationFromLocationManager asks LocationManager for a single fix, trying the network
 * provider before GPS. getLastLocationFromFusedLocation takes the fused provider's cached location
 * and, when there is none, requests updates until the first result arrives. Both report through
 * LocationReceivedListener, and a location handed to it can be null. The other methods keep no
 * state: they format a distance in metres, reverse-geocode a location to one address line, reject
 * the (0, 0) coordinate and compute great-circle distance.
 */
package com.zalledor.ticket.wien.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.model.LocationData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationUtil {

    /**
     * Returns without calling the listener when the service is missing, when both location
     * permissions are missing, or when neither the network nor the GPS provider is enabled. Only
     * onLocationReceived is ever called here, and only once, since requestSingleUpdate stops after
     * one fix.
     */
    public static void getLastLocationFromLocationManager(final Activity activity, final LocationReceivedListener locationListener) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        if (manager == null) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The network provider is checked first, but the Criteria asks for coarse accuracy and
        // LocationManager picks the provider that matches it. A null looper argument delivers the
        // callback on the main thread.
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);

            manager.requestSingleUpdate(criteria, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locationListener.onLocationReceived(location);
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
            }, null);
        } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Reached only when the network provider is off and GPS is on, so fine accuracy is
            // requested instead.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);

            manager.requestSingleUpdate(criteria, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locationListener.onLocationReceived(location);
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
            }, null);
        }
    }

    /**
     * Callback for both lookup methods. onLocationReceived gets null when the fused lookup fails.
     * onLocationNotAvailable can fire while the update request is still registered.
     * onLocationDisabled is called when neither location permission is granted.
     */
    public interface LocationReceivedListener {
        void onLocationReceived(Location location);
        void onLocationNotAvailable();
        void onLocationDisabled();
    }

    /**
     * The permission check runs before any task is started; without either permission only
     * onLocationDisabled is called. A cached fix is passed on at once. Otherwise a low-power
     * request is built, its settings are checked, and updates run until the first result.
     */
    public static void getLastLocationFromFusedLocation(final Activity activity, final LocationReceivedListener locationListener) {
        final FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(activity);

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationListener.onLocationDisabled();

            return;
        }

        client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    locationListener.onLocationReceived(location);
                } else {
                    // The same low-power request feeds both the settings check and the actual
                    // update request.
                    LocationRequest request = new LocationRequest().setPriority(LocationRequest.PRIORITY_LOW_POWER);
                    final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

                    builder.addLocationRequest(request);

                    LocationSettingsRequest r = builder.build();
                    SettingsClient settingsClient = LocationServices.getSettingsClient(activity);
                    settingsClient.checkLocationSettings(r);

                    // The updates are removed at the first result, so the listener is called
                    // once. Looper.myLooper() is null on a thread without a looper.
                    client.requestLocationUpdates(request, new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            super.onLocationResult(locationResult);
                            // Removing the callback inside itself makes the request one-shot, even
                            // though requestLocationUpdates would keep delivering.
                            client.removeLocationUpdates(this);

                            Location location = locationResult.getLastLocation();
                            locationListener.onLocationReceived(location);
                        }

                        @Override
                        public void onLocationAvailability(LocationAvailability locationAvailability) {
                            // Only the unavailable case is reported, and the request stays
                            // registered, so a real result can still follow.
                            if (!locationAvailability.isLocationAvailable()) {
                                locationListener.onLocationNotAvailable();
                            }
                            super.onLocationAvailability(locationAvailability);
                        }
                    }, Looper.myLooper());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failure reaches the listener as a null location, not through
                // onLocationNotAvailable.
                locationListener.onLocationReceived(null);
            }
        });
    }

    /**
     * distance is in metres. Zero or negative gives null, and up to 50 gives the fixed under-50
     * text. Below 1000 the value is truncated to whole metres, so 742.9 shows as 742. From 1000 up
     * it is divided by 1000, so 1234 becomes 1.234 for the km format string.
     */
    public static String getDistanceString(Context context, double distance) {
        if (distance <= 0) {
            return null;
        }

        if (distance <= 50) {
            return context.getString(R.string.events_under_50_m);
        } else if (distance < 1000) {
            int dis = (int) distance;

            return String.format(Locale.getDefault(), context.getString(R.string.events_xx_m), dis);
        } else {
            distance = distance / 1000.0;

            return String.format(Locale.getDefault(), context.getString(R.string.events_xx_km), distance);
        }
    }

    /**
     * Returns the first address line of the single best match. It returns null when there is no
     * match, when the match has no lines (max index -1), or when the lookup throws IOException.
     * Geocoder runs the lookup on the calling thread.
     */
    public static String getAddressFromLocation(final Context context, final Location location) {
        List<Address> filteredLocations = new ArrayList<>();
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            // The geocoder answers null when it has no match or no backend service.
            filteredLocations = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            if (filteredLocations != null && filteredLocations.size() > 0 && filteredLocations.get(0).getMaxAddressLineIndex() >= 0) {
                return filteredLocations.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only the exact point (0, 0) is rejected; (0, 16.37) counts as valid.
     */
    public static boolean isValid(final LocationData geoCode) {
        return geoCode.latitude != 0 || geoCode.longitude != 0;
    }

    /**
     * Haversine distance between two coordinates, in kilometers.
     */
    public static double getDistanceToFilteredLocation(double currentLatitude, double currentLongitude, double newLatitude, double newLongitude) {
        // Example: with only the latitude differing, by 1 degree, deltaLatitude is 0.017453 rad, a
        // is about 7.615e-5, c is about 0.017453, and the result is about 111.19 km.
        final int R = 6371; // Radius of the earth in km

        double deltaLatitude = Math.toRadians(newLatitude - currentLatitude);
        double deltaLongitude = Math.toRadians(newLongitude - currentLongitude);

        double a =
            Math.sin(deltaLatitude / 2) * Math.sin(deltaLatitude / 2) +
                    Math.cos(Math.toRadians(currentLatitude)) * Math.cos(Math.toRadians(newLatitude)) *
                            Math.sin(deltaLongitude / 2) * Math.sin(deltaLongitude / 2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return c * R;
    }
}
