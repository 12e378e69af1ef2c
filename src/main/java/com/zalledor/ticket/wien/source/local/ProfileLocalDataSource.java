/*
 * Keeps a single user profile in memory and returns it whatever userid and token are passed to
 * getUser.
 */
package com.zalledor.ticket.wien.source.local;

import android.util.Log;

import com.zalledor.ticket.wien.network.model.UserData;
import com.zalledor.ticket.wien.source.ProfileDataSource;

/**
 * Concrete implementation of a data source kept in memory.
 */
public class ProfileLocalDataSource implements ProfileDataSource {
    private static final String TAG = "ProfileLocalDataSource";

    /**
     * Locally cached user profile.
     */
    private UserData userData;

    @Override
    public void getUser(Long userid, String token, GetProfileCallback getProfileCallback) {
        Log.v(TAG, "[getUser] from local");

        // Null means the profile was never saved or was deleted, and either case reports code 0
        // instead of a profile.
        if (userData != null)
            getProfileCallback.onProfileLoaded(userData);
        else
            getProfileCallback.onDataNotAvailable(0, "user not cached locally");
    }

    @Override
    public void saveUser(UserData user) {
        // Saving null has the same effect as deleteUser.
        this.userData = user;
    }

    @Override
    public void deleteUser() {
        userData = null;
    }
}
