/*
 * Exposes a non-null list of API models together with its limit, offset and size.
 */
package com.melvitra.support.webservices.v2;

import androidx.annotation.NonNull;

import com.melvitra.support.webservices.ApiModel;

import java.util.List;

public interface ListResponse<T extends ApiModel> {
    @NonNull
    List<T> list();

    int limit();
    int offset();

    int size();
}
