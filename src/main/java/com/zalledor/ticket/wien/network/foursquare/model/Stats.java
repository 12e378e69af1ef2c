/*
 * Counts read by Gson under JSON keys that differ from the field names; an absent key leaves its
 * count at zero.
 */
package com.zalledor.ticket.wien.network.foursquare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Stats implements Serializable {
    @SerializedName("checkinsCount")
    public int numCheckIns;

    @SerializedName("usersCount")
    public int numUsers;

    @SerializedName("tipCount")
    public int numTips;
}
