/*
 * Exposes one detail() accessor that returns a single API model.
 */
package com.melvitra.support.webservices.v2;

import com.melvitra.support.webservices.ApiModel;

public interface DetailResponse<T extends ApiModel> {
    T detail();
}
