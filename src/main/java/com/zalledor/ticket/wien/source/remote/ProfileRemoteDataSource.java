/*
 * Fetches a user profile from the remote API and turns the API listener's outcome into calls on
 * the profile callback. A loaded result goes to onProfileLoaded only when it is a UserData. A null
 * result, a result of another type, or a load error each go to onDataNotAvailable. Saving and
 * deleting throw, so this source serves reads only.
 */
package com.zalledor.ticket.wien.source.remote;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.model.UserData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.source.ProfileDataSource;

/**
 * Remote(online) data source from API
 */
public class ProfileRemoteDataSource implements ProfileDataSource {
    private static final String TAG = "ProfileRemoteDataSource";

    public ProfileRemoteDataSource() {}
    @Override
    public void getUser(Long userId, String sessionToken, final GetProfileCallback callback) {
        // The callback is never called directly here; it is reached only from inside this
        // listener, once for each outcome the listener reports.
        EventAlarm.get().api().getProfile(userId, sessionToken, new OnLoadDetailListener() {
            @Override
            public void onDetailLoaded(ApiModel result) {
                Log.v(TAG, "[getProfile.onDetailLoaded] REMOTE");
                // Null and wrong-type results both report code 0, and only the fixed message tells
                // them apart.
                if(result == null) {
                    callback.onDataNotAvailable(0, "data is null");
                } else {
                    if (result instanceof UserData) {
                        callback.onProfileLoaded((UserData) result);
                    } else {
                        callback.onDataNotAvailable(0, "data is no UserData");
                    }
                }
            }

            @Override
            public void onDetailLoadError(int errorCode, String errorMsg, Throwable exception) {
                Log.v(TAG, "[getProfile.onDetailLoadError] REMOTE, code: " + errorCode + ", message: " + errorMsg);
                // The API's code and message are passed through unchanged; the exception is not
                // forwarded.
                callback.onDataNotAvailable(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void saveUser(UserData profile) {
        // A caller holding this as a ProfileDataSource must send writes to another source, or this
        // fails at runtime.
        throw new UnsupportedOperationException("REMOTE: profile cannot be saved");
    }

    @Override
    public void deleteUser() {
        throw new UnsupportedOperationException("REMOTE: profile cannot be deleted");
    }
}
