/*
 * Session operations; the boolean results report whether storage succeeded.
 */
package com.melvitra.support.authentication;

public interface UserAuthentication<T extends UserAuthData> {

    boolean login(T userAuthData);

    boolean updateUserData(T userAuthData);

    boolean logout(boolean byUser);

    boolean isLoggedIn();

    T userData();
}
