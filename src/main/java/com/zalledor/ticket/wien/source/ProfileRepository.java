/*
 * Serves the user profile through a singleton that picks a remote or local ProfileDataSource based
 * on the connectivity state reported by EventAlarm. Online calls to getUser go straight to the
 * remote source. Offline calls ask the local source first and fall back to remote when it has
 * nothing. Each loaded profile is stored in cachedUser before the caller's callback runs, and
 * saveUser and deleteUser update the local source and cachedUser together.
 */
package com.zalledor.ticket.wien.source;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.model.UserData;

/**
 * Singleton handling repository of Profile entities.
 */
public class ProfileRepository implements ProfileDataSource {
    private static final String TAG = "ProfileRepository";

    /**
     * Package-private; set on each successful load or save and cleared by deleteUser.
     */
    UserData cachedUser;

    private static ProfileRepository INSTANCE = null;

    private final ProfileDataSource profileRemoteDataSource;
    private final ProfileDataSource profileLocalDataSource;

    //region singleton accessors
    private ProfileRepository(ProfileDataSource profileRemoteDataSource,
                              ProfileDataSource profileLocalDataSource) {
        this.profileRemoteDataSource = profileRemoteDataSource;
        this.profileLocalDataSource = profileLocalDataSource;
    }

    /**
     * The sources take effect only on the first call or after destroyInstance; later calls return
     * the existing instance and ignore their arguments.
     */
    public static ProfileDataSource getInstance(ProfileDataSource profileRemoteDataSource,
                                                ProfileDataSource profileLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new ProfileRepository(profileRemoteDataSource,
                    profileLocalDataSource);
        }

        return INSTANCE;
    }

    /**
     * Lets the next getInstance call build a fresh repository with new sources.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }
    //endregion

    @Override
    public void getUser(Long userid, String token, final GetProfileCallback getProfileCallback) {
        Log.v(TAG, "[getUser] isOffline: " + EventAlarm.get().connectivity().isOffline());

        // Connectivity is queried again here instead of reusing the logged value, so the chosen
        // branch follows the state at this moment.
        if (! EventAlarm.get().connectivity().isOffline()) {
            Log.v(TAG, "[getUser] online, load from remote");
            getUserFromRemoteDataSource(userid, token, getProfileCallback);
        }
        else {
            Log.v(TAG, "[getUser] offline, load from local");
            profileLocalDataSource.getUser(userid, token, new GetProfileCallback() {
                @Override
                public void onProfileLoaded(UserData userData) {
                    Log.v(TAG, "[onProfileLoaded] local");

                    refreshCache(userData);

                    getProfileCallback.onProfileLoaded(userData);
                }

                @Override
                public void onDataNotAvailable(int errorcode, String reason) {
                    Log.v(TAG, "[getUser.onDataNotAvailable] local, try from remote");
                    // An offline miss still tries the remote source; the local error code and
                    // reason are dropped and the caller sees only the remote outcome.
                    getUserFromRemoteDataSource(userid, token, getProfileCallback);
                }
            });

        }
    }

    @Override
    public void saveUser(UserData userData) {
        profileLocalDataSource.saveUser(userData);
        cachedUser = userData;
    }

    @Override
    public void deleteUser() {
        profileLocalDataSource.deleteUser();
        cachedUser = null;
    }

    //region private methods
    private void getUserFromRemoteDataSource(Long userid, String token,
            final GetProfileCallback getProfileCallback) {

        // A remote profile updates cachedUser but is not written to the local source, so it
        // becomes available offline only through saveUser.
        profileRemoteDataSource.getUser(userid, token, new GetProfileCallback() {
            @Override
            public void onProfileLoaded(UserData userData) {
                Log.v(TAG, "[onProfileLoaded] remote");

                refreshCache(userData);

                getProfileCallback.onProfileLoaded(userData);
            }

            @Override
            public void onDataNotAvailable(int errorcode, String message) {
                Log.v(TAG, "[onDataNotAvailable] remote, errorcode: " + errorcode + ", message: " + message);
                getProfileCallback.onDataNotAvailable(errorcode, message);
            }
        });
    }

    private void refreshCache(UserData userData) {
        cachedUser = userData;
    }
    //endregion
}
