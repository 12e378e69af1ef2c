package com.melvitra.support.webservices;

/**
 * Listener that will be used to load a single item.
 *
 * @param <T> the loaded {@link ApiModel} type.
 */
@Deprecated
public interface OnLoadDetailListener<T extends ApiModel> {

    /**
     * Perform some action on not null result.
     * <p>
     * It is guaranteed that the data object is valid during the call. Do not hold references!
     */
    void onDataLoaded(T data);

    /**
     * Called with the status code, message and cause when loading fails.
     */
    void onLoadError(int code, String message, Throwable throwable);

}
