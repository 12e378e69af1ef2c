/*
 * Base class for the reply types; it holds the meta block that reports whether the request worked.
 */
package com.zalledor.ticket.wien.network.foursquare.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FoursquareResponse implements Serializable {
    @SerializedName("meta")
    public MetaData metaData;

    /**
     * A missing meta block counts as failure, as does any code other than 200.
     */
    public boolean isSuccess() {
        return metaData != null && metaData.code == 200;
    }
}
