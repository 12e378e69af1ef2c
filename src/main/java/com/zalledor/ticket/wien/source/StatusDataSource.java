/*
 * Declares the contract for loading, saving and clearing one status record, with results delivered
 * asynchronously through GetStatusCallback.
 */
package com.zalledor.ticket.wien.source;

import com.zalledor.ticket.wien.network.model.StatusData;

/**
 * Main entry point for accessing status data.
 */
public interface StatusDataSource {

    interface GetStatusCallback {

        void onStatusLoaded(StatusData status);

        /**
         * Error codes depend on the implementation; the local source uses 0.
         */
        void onDataNotAvailable(int errorcode, String message);
    }

    void getStatus(Long userid, String token,
                   Double latitude, Double longitude,
                   GetStatusCallback getStatusCallback);

    void saveStatus(StatusData status);

    void deleteStatus();
}
