/*
 * Fetches status data from the remote API for a user, a session token and a position, and turns
 * the listener's outcome into calls on the status callback. Only a StatusData result reaches
 * onStatusLoaded. A null result, any other type, or a load error goes to onDataNotAvailable.
 * Saving and deleting throw, so this source is read-only.
 */
package com.zalledor.ticket.wien.source.remote;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.model.StatusData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.source.StatusDataSource;

/**
 * Remote(online) data source from API
 */
public class StatusRemoteDataSource implements StatusDataSource {
    private static final String TAG = "StatusRemoteDataSource";

    public StatusRemoteDataSource() {}

    @Override
    public void getStatus(Long userId, String sessionToken, Double lat, Double lon, final GetStatusCallback callback) {
        // lat and lon are passed to the API as given, with no null or range check here.
        EventAlarm.get().api().getStatus(userId, sessionToken, lat, lon, new OnLoadDetailListener() {
            @Override
            public void onDetailLoaded(ApiModel result) {
                Log.v(TAG, "[getStatus.onDetailLoaded] REMOTE");
                // Null and wrong-type results both use code 0, so callers can only tell them apart
                // by message.
                if(result == null) {
                    callback.onDataNotAvailable(0, "data is null");
                } else {
                    if (result instanceof StatusData) {
                        callback.onStatusLoaded((StatusData) result);
                    } else {
                        callback.onDataNotAvailable(0, "data is not instance of StatusData");
                    }
                }
            }

            @Override
            public void onDetailLoadError(int errorCode, String errorMsg, Throwable exception) {
                Log.v(TAG, "[getStatus.onDetailLoadError] REMOTE, errorcode: " + errorCode);
                // Only the code is logged, but the message also reaches the callback unchanged;
                // the exception is dropped.
                callback.onDataNotAvailable(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void saveStatus(StatusData status) {
        // Writes throw rather than doing nothing, so a caller wired to the wrong source fails at
        // once.
        throw new UnsupportedOperationException("REMOTE: status cannot be saved");
    }

    @Override
    public void deleteStatus() {
        throw new UnsupportedOperationException("REMOTE: status cannot be deleted");
    }
}
