/*
 * Serializable base for API items: Gson fills the id, from itemid or id, and the type, and the
 * generic deserializer in this package may store the raw JSON text through setRawResponse.
 */
package com.melvitra.support.webservices;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.io.Serializable;

/**
 * Model reference for an API item.
 */
public class ApiModel implements Serializable {

    /**
     * Holds the JSON text the item was parsed from, when set; it appears only in toString.
     */
    private String rawResponse;

    @Expose
    @SerializedName(value = "itemid", alternate = "id")
    @Since(1.0)
    private String id;

    @Expose
    @SerializedName("type")
    @Since(1.0)
    private Integer type;

    /**
     * Default constructor to support deserialization only.
     */
    public ApiModel() {
    }

    /**
     * Constructor to initialize with the id.
     *
     * @param id API assigned identifier.
     */
    public ApiModel(@NonNull String id) {
        if (!TextUtils.isEmpty(this.id))
            throw new IllegalStateException("Model already initialized with id " + id);
        this.id = id;
    }

    public final String id() {
        return id;
    }

    public final int type() {
        return type;
    }

    /**
     * Package-private, so only package code such as the generic deserializer, which passes
     * json.toString(), can record the source text.
     */
    void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    @NonNull
    @Override
    public String toString() {
        return "ApiModel{" +
                "type=" + type +
                ", id/itemId='" + id + '\'' +
                ", rawResponse='" + rawResponse + '\'' +
                '}';
    }
}
