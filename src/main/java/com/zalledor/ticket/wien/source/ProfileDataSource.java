/*
 * Declares loading, storing and deleting a user profile, with loads reported asynchronously
 * through GetProfileCallback.
 */
package com.zalledor.ticket.wien.source;

import com.zalledor.ticket.wien.network.model.UserData;

public interface ProfileDataSource
{
    void getUser(Long userid, String token, GetProfileCallback callback);

    void saveUser(UserData user);

    void deleteUser();

    public abstract interface GetProfileCallback
    {
        void onProfileLoaded(UserData profile);

        void onDataNotAvailable(int errorCode, String message);
    }
}
