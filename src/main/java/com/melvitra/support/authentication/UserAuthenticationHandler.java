/*
 * Observer registry around a session: authentication observers receive login data and the logout
 * flag, and state observers only learn that something changed.
 */
package com.melvitra.support.authentication;

public interface UserAuthenticationHandler<T extends UserAuthData> {

    void addUserAuthenticationObserver(UserAuthenticationObserver<T> observer);

    void removeUserAuthenticationObserver(UserAuthenticationObserver<T> observer);

    void addStateChangeListener(UserStateObserver userStateObserver);

    void removeStateChangeListener(UserStateObserver userStateObserver);

    UserAuthentication<T> userAuthentication();
}
