/*
 * Venue location with address parts, coordinates and distance, filled by Gson. Coordinates and
 * distance are boxed types, so keys missing from the JSON leave them null rather than zero, and
 * Venue.latLng reads the two coordinates.
 */
package com.zalledor.ticket.wien.network.foursquare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location implements Serializable {
    @SerializedName("address")
    public String address;

    @SerializedName("crossStreet")
    public String crossStreet;

    @SerializedName("lat")
    public Double latitude;

    @SerializedName("lng")
    public Double longitude;

    @SerializedName("postalCode")
    public String postalCode;

    @SerializedName("city")
    public String city;

    @SerializedName("state")
    public String state;

    @SerializedName("country")
    public String country;

    @SerializedName("distance")
    public Long distance;
}
