/*
 * Holder for the client id, device id and optional setting id of a settings call; PushAPI uses it
 * only for debug logs, since those values travel in the URL.
 */
package com.melvitra.android.library.cloudmessaging.api.model;

import com.google.gson.annotations.SerializedName;

public class SettingRequest {

    @SerializedName("clientid")
    public int clientId;

    @SerializedName("deviceid")
    public String deviceId;

    @SerializedName("id")
    public String id;

    /**
     * The two-argument form leaves id null, as getSettingList uses it.
     */
    public SettingRequest(final int clientId, final String deviceId) {
        this.clientId = clientId;
        this.deviceId = deviceId;
    }

    public SettingRequest(final int clientId, final String deviceId, final String id) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.id = id;
    }

}
