/*
 * Callback contract for one loaded item: onItem receives the item, which may be null, along with
 * its status information.
 */
package com.melvitra.support.webservices.v2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvitra.support.webservices.v2.domain.Item;

public interface DetailLoadedCallback<ItemInterface extends Item> extends ResponseCallback {
    interface DetailResponseInfo extends ResponseCallback.ResponseInfo
    {

    }

    void onItem(@Nullable ItemInterface item, @NonNull DetailResponseInfo responseInfo);
}
