/*
 * Creates authentication handlers for one record type. create fixes T, and each build returns a
 * new handler with its own file-backed store for the given context, version and mapper.
 */
package com.melvitra.support.authentication;

import android.content.Context;

public final class UserAuthenticationFactory<T extends UserAuthData> {

    private final Class<T> userAuthDataClass;

    private UserAuthenticationFactory(Class<T> userAuthDataClass) {
        this.userAuthDataClass = userAuthDataClass;
    }

    public static <T extends UserAuthData> UserAuthenticationFactory<T> create(Class<T> userAuthDataClass) {
        return new UserAuthenticationFactory<>(userAuthDataClass);
    }

    public UserAuthenticationHandler<T> build(Context context, double version, UserAuthMapper<T> mapper) {
        return new UserAuthenticationHandlerImpl<>(context, version, mapper);
    }
}
