/*
 * Callbacks fired after a successful login, with the saved data, or after a successful logout.
 */
package com.melvitra.support.authentication;

public interface UserAuthenticationObserver<T extends UserAuthData> {

    void onLogin(T userAuthData);

    void onLogout(boolean byUser);
}
