/*
 * Supplies an access id; empty means consent is saved anonymously.
 */
package com.melvitra.consent;

public interface GdprAccessIdProvider {
	String accessId();
}
