/*
 * Plain data holder for a venue's contact details; Gson fills each field from the JSON key named
 * in its annotation.
 */
package com.zalledor.ticket.wien.network.foursquare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contact implements Serializable {
    @SerializedName("twitter")
    public String twitter;

    @SerializedName("phone")
    public String phone;

    @SerializedName("formattedPhone")
    public String formattedPhone;
}
