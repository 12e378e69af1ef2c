/*
 * Chooses the Gson model for one API item by its model type: 3001 maps to DispatchApiModel and
 * every other type to a plain ApiModel. A fresh Gson is used instead of the one passed in, so
 * adapters registered on that one do not apply.
 */
package com.melvitra.support.dispatcher;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melvitra.support.webservices.ApiModel;
import com.melvitra.support.webservices.GenericApiModelDeserializer;

@SuppressWarnings("WeakerAccess")
class MelvitraApi2Deserializer extends GenericApiModelDeserializer<ApiModel> {

    @SuppressWarnings("EmptyTryBlock")
    @Override
    protected ApiModel getApiItem(final JsonElement jsonElement, final Gson gson, final int modelType) {

        switch (modelType) {

            // dispatch model, data contains the server "url"
            case 3001:
                return new Gson().fromJson(jsonElement, DispatchApiModel.class);
        }

        // generic fallback
        return new Gson().fromJson(jsonElement, ApiModel.class);
    }
}
