/*
 * Photo whose displayable URL is built from its two JSON parts placed around a fixed size segment.
 */
package com.zalledor.ticket.wien.network.foursquare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Photo implements Serializable {
    @SerializedName("prefix")
    public String prefix;

    @SerializedName("suffix")
    public String suffix;

    /**
     * Example: prefix "a/" and suffix "/b.jpg" give "a/100x100/b.jpg"; a null part shows up as the
     * text null.
     */
    public String url() {
        return  prefix + "100x100" + suffix;
    }
}
