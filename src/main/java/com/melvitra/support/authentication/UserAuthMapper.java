/*
 * Converts a user record to and from JSON for a given format version.
 */
package com.melvitra.support.authentication;

public interface UserAuthMapper<F extends UserAuthData> {

    String toJson(double version, F userAuthData);

    F fromJson(double version, String json);
}
