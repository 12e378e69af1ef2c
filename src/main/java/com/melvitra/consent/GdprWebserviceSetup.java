/*
 * Settings handed to the webservice factory when no data source is given.
 */
package com.melvitra.consent;

public interface GdprWebserviceSetup {
	String webserviceUrl();
	String clientId();
}
