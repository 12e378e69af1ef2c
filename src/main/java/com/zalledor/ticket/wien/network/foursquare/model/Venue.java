/*
 * Venue record that Gson fills from JSON and that nests the contact, location, category, stats and
 * hours models. latLng turns the nested location into a map coordinate when a caller asks for one.
 */
package com.zalledor.ticket.wien.network.foursquare.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Venue implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("contact")
    public Contact contact;

    @SerializedName("location")
    public Location location;

    @SerializedName("categories")
    public List<Category> categoryList;

    @SerializedName("url")
    public String url;

    @SerializedName("verified")
    public boolean isVerified;

    @SerializedName("stats")
    public Stats stats;

    @SerializedName("hours")
    public Hours hours;

    public String photoUrl;

    /**
     * Returns null when there is no location; otherwise both Double coordinates are unboxed into
     * LatLng, so a location that lacks lat or lng throws NullPointerException.
     */
    public LatLng latLng() {
        if (location == null) {
            return null;
        }
        return new LatLng(location.latitude, location.longitude);
    }
}
