/*
 * Wraps the file store and, after a successful login or logout, notifies authentication observers
 * first and then state observers, each in registration order. updateUserData and the read methods
 * pass straight through and notify no one. userAuthentication returns this object, so callers get
 * the notifying session rather than the bare store.
 */
package com.melvitra.support.authentication;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class UserAuthenticationHandlerImpl<T extends UserAuthData>
        implements UserAuthentication<T>, UserAuthenticationHandler<T> {

    private final UserAuthJsonStore<T> userAuthJsonStore;
    /**
     * Plain lists: an observer added twice is notified twice, and one remove call takes out one
     * occurrence.
     */
    private final List<UserAuthenticationObserver<T>> userAuthenticationObservers = new ArrayList<>();
    private final List<UserStateObserver> userStateObservers = new ArrayList<>();

    UserAuthenticationHandlerImpl(Context context,
                                  double version,
                                  UserAuthMapper<T> mapper) {
        this.userAuthJsonStore = new UserAuthJsonStore<>(context, version, mapper);
    }

    @Override
    public void addUserAuthenticationObserver(UserAuthenticationObserver<T> observer) {
        userAuthenticationObservers.add(observer);
    }

    @Override
    public void removeUserAuthenticationObserver(UserAuthenticationObserver observer) {
        userAuthenticationObservers.remove(observer);
    }

    @Override
    public void addStateChangeListener(UserStateObserver observer) {
        userStateObservers.add(observer);
    }

    @Override
    public void removeStateChangeListener(UserStateObserver observer) {
        userStateObservers.remove(observer);
    }

    @Override
    public boolean login(T userAuthData) {
        boolean loggedIn = userAuthJsonStore.login(userAuthData);
        if (loggedIn) {
            // Runs only when the write succeeded; a failed login notifies no one and returns
            // false. Callbacks must not add or remove observers, because changing an ArrayList
            // during this loop makes iteration throw ConcurrentModificationException.
            for (UserAuthenticationObserver<T> userAuthenticationObserver : userAuthenticationObservers) {
                userAuthenticationObserver.onLogin(userAuthData);
            }
            for (UserStateObserver userStateObserver : userStateObservers) {
                userStateObserver.stateChanged();
            }
        }
        return loggedIn;
    }

    @Override
    public boolean updateUserData(T userAuthData) {
        // The stored record changes, but no observer is told.
        return userAuthJsonStore.updateUserData(userAuthData);
    }

    @Override
    public boolean logout(boolean byUser) {
        // byUser reaches observers unchanged. Deleting a missing file still succeeds, so a second
        // logout notifies observers again.
        boolean loggedOut = userAuthJsonStore.logout(byUser);
        if (loggedOut) {
            for (UserAuthenticationObserver<T> userAuthenticationObserver : userAuthenticationObservers) {
                userAuthenticationObserver.onLogout(byUser);
            }
            for (UserStateObserver userStateObserver : userStateObservers) {
                userStateObserver.stateChanged();
            }
        }
        return loggedOut;
    }

    @Override
    public boolean isLoggedIn() {
        return userAuthJsonStore.isLoggedIn();
    }

    @Override
    public T userData() {
        return userAuthJsonStore.userData();
    }

    @Override
    public UserAuthentication<T> userAuthentication() {
        return this;
    }
}
