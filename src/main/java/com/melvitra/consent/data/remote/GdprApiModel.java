/*
 * Common base of the remote detail models, filled by Gson; its toString shows none of its fields.
 */
package com.melvitra.consent.data.remote;

import com.melvitra.support.webservices.ApiModel;

class GdprApiModel extends ApiModel {

    protected int detailType;
    protected int providerId;

    @Override
    public String toString() {
        return "GdprApiModel{}";
    }
}
