/*
 * Holds one item as the server sends it: an id string plus numeric type and provider fields. It is
 * Serializable, so instances can be put into Intents or Bundles.
 */
package com.zalledor.ticket.wien.network.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiModel implements Serializable {

    @SerializedName("itemid")
    public String itemId;

    @SerializedName("type")
    public int type;

    @SerializedName("itemproviderid")
    public int itemproviderid;

    public ApiModel(String itemId, int type) {
        this.itemId = itemId;
        this.type = type;
    }

    /**
     * The no-argument constructor lets Gson create an instance before filling its fields.
     */
    public ApiModel() {
    }

    @Override
    public String toString() {
        return "ApiModel{" +
                "itemId='" + itemId + '\'' +
                ", type=" + type +
                ", itemproviderid='" + itemproviderid + '\'' +
                '}';
    }

}
