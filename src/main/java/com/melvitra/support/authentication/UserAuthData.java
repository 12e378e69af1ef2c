/*
 * Minimum data a logged-in user carries: an id and a token.
 */
package com.melvitra.support.authentication;

public interface UserAuthData {

    String userId();

    String userToken();
}
