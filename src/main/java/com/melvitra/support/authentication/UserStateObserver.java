/*
 * Payload-free callback fired after every successful login or logout.
 */
package com.melvitra.support.authentication;

public interface UserStateObserver {

    void stateChanged();
}
