/*
 * Read-only view of one consent record; only its consent flag can be changed.
 */
package com.melvitra.consent.data;

import java.util.Date;

public interface Gdpr {

    String id();
    Boolean consentGiven();
    void setConsentGiven(boolean consentGiven);
    String url();
    String email();
    String version();
    Date lastChange();

}
