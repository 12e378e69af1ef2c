/*
 * Request body for saving a push token: the inherited ids plus the token, the device's default
 * language, a fixed version string, and optional uid, uidtoken and coordinates, serialized by Gson
 * under the annotated keys.
 */
package com.melvitra.android.library.cloudmessaging.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public final class SavePushToken extends ApiTokenModel {

    @Expose
    @SerializedName("token")
    String token;

    @Expose
    @SerializedName("lang")
    String lang;
    {
        // Read once when the payload is built, so it carries the default locale's language at that
        // moment, e.g. "de" for German.
        lang = Locale.getDefault().getLanguage();
    }

    @Expose
    @SerializedName("version")
    String version;
    {
        // Fixed payload version sent with every token save.
        this.version = "1.1";
    }

    /**
     * uid, uidtoken, lat and lng are not set anywhere in this class, so they stay null, and Gson
     * leaves null fields out of its output by default.
     */
    @Expose
    @SerializedName("uid")
    String uid;

    @Expose
    @SerializedName("uidtoken")
    String uidtoken;

    @Expose
    @SerializedName("lat")
    Double lat;

    @Expose
    @SerializedName("lng")
    Double lng;

    public SavePushToken(Integer platformId, Integer clientId, String deviceId, String token) {
        super(platformId, clientId, deviceId);
        this.token = token;
    }

    @Override
    public String toString() {
        return "SavePushToken{" +
                "token='" + this.token + '\'' +
                ", lang='" + this.lang + '\'' +
                ", version='" + this.version + '\'' +
                ", uid='" + this.uid + '\'' +
                ", uidtoken='" + this.uidtoken + '\'' +
                ", lat=" + this.lat +
                ", lng=" + this.lng +
                "} " + super.toString();
    }
}
