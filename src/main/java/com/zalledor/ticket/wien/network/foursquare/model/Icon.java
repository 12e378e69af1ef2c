/*
 * Holds a prefix and suffix string, which Gson fills from the JSON keys of the same names.
 */
package com.zalledor.ticket.wien.network.foursquare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Icon implements Serializable {
    @SerializedName("prefix")
    public String prefix;

    @SerializedName("suffix")
    public String suffix;
}
