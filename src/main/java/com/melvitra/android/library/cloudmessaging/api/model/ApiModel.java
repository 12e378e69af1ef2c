/*
 * Serializable base for list entries, holding the numeric type that Gson reads from the "type"
 * key.
 */
package com.melvitra.android.library.cloudmessaging.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiModel implements Serializable {

    @SerializedName("type")
    private Integer type;

    public int type() {
        return this.type;
    }

}
