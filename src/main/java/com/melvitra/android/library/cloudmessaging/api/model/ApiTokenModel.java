/*
 * Abstract package-private base for token payloads, holding the client, device and platform ids
 * that Gson writes as clientid, deviceid and platformid.
 */
package com.melvitra.android.library.cloudmessaging.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

abstract class ApiTokenModel implements Serializable {

    @Expose
    @SerializedName("clientid")
    Integer clientId;

    @Expose
    @SerializedName("deviceid")
    String deviceId;

    @Expose
    @SerializedName("platformid")
    Integer platformId;

    /**
     * Arguments come in the order platform, client, device, and SavePushToken passes its first
     * three arguments through in that same order.
     */
    ApiTokenModel(Integer platformId, Integer clientId, String deviceId) {
        this.platformId = platformId;
        this.clientId = clientId;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "ApiTokenModel{" + "platformid=" + this.platformId + ", clientid=" + this.clientId + ", deviceid='" + this.deviceId + '\'' + '}';
    }

}
