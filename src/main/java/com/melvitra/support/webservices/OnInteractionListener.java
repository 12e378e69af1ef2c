package com.melvitra.support.webservices;

@Deprecated
public interface OnInteractionListener {

    /**
     * Perform some action on not null result.
     * <p>
     * It is guaranteed that the data object is valid during the call. Do not hold references!
     */
    void onSuccess(ApiResponse response);

    /**
     * Called with the status code, message and cause when the call fails.
     */
    void onFailure(int status, String message, Throwable failure);

}
