/*
 * Opening-hours summary read by Gson; isOpen is a primitive, so a missing key leaves it false.
 */
package com.zalledor.ticket.wien.network.foursquare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Hours implements Serializable {
    @SerializedName("status")
    public String status;

    @SerializedName("isOpen")
    public boolean isOpen;
}
