package com.melvitra.support.webservices;

import java.util.List;

/**
 * Listener that will be used to load the items that are in the current list.
 *
 * @param <T> the loaded {@link ApiModel} type.
 */
@Deprecated
public interface OnLoadListListener<T extends ApiModel> {

    /**
     * Perform some action on not null result.
     * <p>
     * It is guaranteed that the data object is valid during the call. Do not hold references!
     */
    void onDataLoaded(List<T> data, boolean cancelled);

    /**
     * Called with the status code, message and cause when loading fails.
     */
    void onLoadError(int code, String message, Throwable throwable);

}
