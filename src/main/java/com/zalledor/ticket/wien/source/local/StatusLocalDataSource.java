/*
 * Holds one status in memory and getStatus returns it whatever user, token or coordinates are
 * passed; StatusRepository writes to it after each remote load.
 */
package com.zalledor.ticket.wien.source.local;

import android.util.Log;

import com.zalledor.ticket.wien.network.model.StatusData;
import com.zalledor.ticket.wien.source.StatusDataSource;

/**
 * Concrete implementation of a data source kept in memory.
 */
public class StatusLocalDataSource implements StatusDataSource {
    private static final String TAG = "StatusLocalDataSource";

    /**
     * StatusCache to use as an in-memory cache
     */
    private StatusData localStatusCache;

    @Override
    public void getStatus(Long userid, String token,
                          Double lat, Double lon,
                          GetStatusCallback getStatusCallback) {
        Log.v(TAG, "[getStatus] from local");

        // An empty cache after construction, deleteStatus or saveStatus(null) is reported with
        // code 0 instead of a null status.
        if (localStatusCache == null)
            getStatusCallback.onDataNotAvailable(0, "status is null");
        else
            getStatusCallback.onStatusLoaded(localStatusCache);
    }

    @Override
    public void saveStatus(StatusData status) {
        localStatusCache = status;
    }

    @Override
    public void deleteStatus() {
        localStatusCache = null;
    }
}
