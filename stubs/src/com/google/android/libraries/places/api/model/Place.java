// Stand-in for Google Places' Place: the name and position of a Geocoder address.
package com.google.android.libraries.places.api.model;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS
    }

    private final String name;
    private final LatLng latLng;

    public Place(Address address) {
        name = address.getFeatureName();
        latLng = address.hasLatitude() && address.hasLongitude() ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
