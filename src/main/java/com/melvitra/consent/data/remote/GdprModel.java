/*
 * Detail model for a Gdpr document as the server sends it, mapped from JSON keys such as gdpr_url
 * and user_agreed and exposed through the Gdpr interface.
 */
package com.melvitra.consent.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvitra.consent.data.Gdpr;

import java.util.Date;

/**
 * id() is not declared here, so the class relies on the one it inherits through GdprApiModel;
 * saveAcceptedGdpr sends that value back to the server.
 */
class GdprModel extends GdprApiModel implements Gdpr {

    /**
     * GdprApiModelDeserializer compares the incoming type with this value to pick GdprModel.
     */
    static final int TYPE = 1000;

    @Expose
    @SerializedName("gdpr_url")
    private String url;
    @Expose
    @SerializedName("version")
    private String version;
    /**
     * Parsed by the Gson built in MelvitraGdprWebserviceImpl, which sets no date format, so Gson's
     * default date parsing applies.
     */
    @Expose
    @SerializedName("create_time")
    private Date lastChange;
    @Expose
    @SerializedName("user_agreed")
    private Boolean consentGiven;
    @Expose
    @SerializedName("email")
    private String email;

    @Override
    public String url() {
        return url;
    }

    @Override
    public String version() {
        return version;
    }

    @Override
    public Date lastChange() {
        return lastChange;
    }

    @Override
    public Boolean consentGiven() {
        return consentGiven;
    }

    @Override
    public String email() {
        return email;
    }

    @Override
    public void setConsentGiven(boolean consentGiven) {
        this.consentGiven = consentGiven;
    }

    @Override
    public String toString() {
        return "GdprModel{" +
                "url='" + url + '\'' +
                ", version='" + version + '\'' +
                ", lastChange=" + lastChange +
                ", consentGiven=" + consentGiven +
                ", email='" + email + '\'' +
                '}' + " " + super.toString();
    }
}
