/*
 * Callback contract for calls without a payload; onLoaded receives only status information.
 */
package com.melvitra.support.webservices.v2;

import androidx.annotation.NonNull;

public interface PlainLoadedCallback extends ResponseCallback {
    interface PlainResponseInfo extends ResponseCallback.ResponseInfo
    {

    }

    void onLoaded(@NonNull PlainResponseInfo responseInfo);
}
