/*
 * Serves the status through a singleton that picks a remote or local StatusDataSource based on
 * EventAlarm's connectivity state. Online calls go to the remote source; offline calls try the
 * local source and fall back to remote when it has nothing. A remote success is written both to
 * cachedStatus and to the local source, which lets a later offline call answer without the
 * network. saveStatus and deleteStatus update the local source and cachedStatus together.
 */
package com.zalledor.ticket.wien.source;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.model.StatusData;
import com.zalledor.ticket.wien.source.local.StatusLocalDataSource;
import com.zalledor.ticket.wien.source.remote.StatusRemoteDataSource;

/**
 * Concrete implementation to load status from the data sources into a cache.
 */
public class StatusRepository implements StatusDataSource {
    private static final String TAG = "StatusRepository";

    /**
     * Package-private; holds the last status loaded or saved, or null after deleteStatus.
     */
    StatusData cachedStatus;

    private static StatusRepository INSTANCE = null;

    private final StatusDataSource statusRemoteDataSource;
    private final StatusDataSource statusLocalDataSource;

    //region singleton accessors
    private StatusRepository(StatusDataSource statusRemoteDataSource,
                                 StatusDataSource statusLocalDataSource) {
        this.statusRemoteDataSource = statusRemoteDataSource;
        this.statusLocalDataSource = statusLocalDataSource;
    }

    /**
     * Builds default remote and local sources only when no instance exists, and delegates to the
     * two-argument overload so creation happens in one place.
     */
    public static StatusDataSource getInstance() {
        if (INSTANCE == null) {
            return getInstance(new StatusRemoteDataSource(), new StatusLocalDataSource());
        }

        return INSTANCE;
    }

    /**
     * The arguments take effect only on first creation or after destroyInstance; otherwise the
     * existing instance is returned unchanged.
     */
    public static StatusDataSource getInstance(StatusDataSource statusRemoteDataSource,
                                               StatusDataSource statusLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new StatusRepository(statusRemoteDataSource,
                    statusLocalDataSource);
        }

        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }
    //endregion

    @Override
    public void getStatus(Long userid, String token,
                          Double latitude, Double longitude, final GetStatusCallback getStatusCallback) {
        Log.v(TAG, "[getStatus] isOffline: " + EventAlarm.get().connectivity().isOffline());

        if (! EventAlarm.get().connectivity().isOffline()) {
            Log.v(TAG, "[getStatus] online, load from remote");
            getStatusFromRemoteDataSource(userid, token, latitude, longitude, getStatusCallback);
        }
        else {
            Log.v(TAG, "[getStatus] offline, load from local");
            statusLocalDataSource.getStatus(userid, token, latitude, longitude, new GetStatusCallback() {
                @Override
                public void onStatusLoaded(StatusData status) {
                    Log.v(TAG, "[onStatusLoaded] local");

                    refreshCache(status);

                    // refreshCache has just set cachedStatus to status, so the caller receives the
                    // same object.
                    getStatusCallback.onStatusLoaded(cachedStatus);
                }

                @Override
                public void onDataNotAvailable(int errorcode, String reason) {
                    Log.v(TAG, "[getStatus.onDataNotAvailable] local, try from remote");
                    // The local miss is not reported; the caller gets whatever the remote source
                    // returns instead.
                    getStatusFromRemoteDataSource(userid, token, latitude, longitude, getStatusCallback);
                }
            });

        }
    }

    @Override
    public void saveStatus(StatusData status) {
        statusLocalDataSource.saveStatus(status);
        cachedStatus = status;
    }

    @Override
    public void deleteStatus() {
        // Clears the local source too, so an offline getStatus can no longer return it.
        statusLocalDataSource.deleteStatus();
        cachedStatus = null;
    }

    //region private methods
    private void getStatusFromRemoteDataSource(Long userid, String token,
            Double latitude, Double longitude, final GetStatusCallback getStatusCallback) {

        statusRemoteDataSource.getStatus(userid, token, latitude, longitude, new GetStatusCallback() {
            @Override
            public void onStatusLoaded(StatusData status) {
                Log.v(TAG, "[onStatusLoaded] remote");

                refreshCache(status);
                // The cache and the local source are both updated before the caller is notified,
                // so code reacting to onStatusLoaded can already get the new status offline.
                refreshLocalDataSource(status);

                getStatusCallback.onStatusLoaded(status);
            }

            @Override
            public void onDataNotAvailable(int errorcode, String message) {
                Log.v(TAG, "[onDataNotAvailable] remote");
                // A remote failure is passed through unchanged and leaves the cache and local
                // source as they were.
                getStatusCallback.onDataNotAvailable(errorcode, message);
            }
        });
    }

    private void refreshCache(StatusData status) {
        cachedStatus = status;
    }

    private void refreshLocalDataSource(StatusData status) {
        statusLocalDataSource.saveStatus(status);
    }
    //endregion
}
