/*
 * Callback contract for a loaded list: onList receives a non-null list of items plus paging and
 * status information such as limit, offset and overall size.
 */
package com.melvitra.support.webservices.v2;

import androidx.annotation.NonNull;

import com.melvitra.support.webservices.v2.domain.Item;

import java.util.List;

public interface ListLoadedCallback<ItemInterface extends Item> extends ResponseCallback {
    interface ListResponseInfo extends ResponseCallback.ResponseInfo
    {
        int limit();
        int offset();

        int size();

        int pageIndex();
        int pageSize();

        int overallSize();
    }


    void onList(@NonNull List<ItemInterface> items, @NonNull ListResponseInfo responseInfo);
}
