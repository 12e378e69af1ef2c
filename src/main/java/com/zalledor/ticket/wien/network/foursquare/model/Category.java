package com.zalledor.ticket.wien.network.foursquare.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Venue category; top level categories hold their sub categories.
 */
public class Category implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("categories")
    public List<Category> childCategoryList;
}
