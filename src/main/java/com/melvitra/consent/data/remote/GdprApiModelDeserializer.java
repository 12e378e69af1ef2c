/*
 * Chooses the concrete class for a GdprApiModel from the type number that the generic deserializer
 * base passes in.
 */
package com.melvitra.consent.data.remote;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melvitra.support.webservices.GenericApiModelDeserializer;

/**
 * Picks the model class by its type id; unknown types fall back to GdprApiModel.
 */
class GdprApiModelDeserializer extends GenericApiModelDeserializer<GdprApiModel> {

    @Override
    protected GdprApiModel getApiItem(JsonElement jsonElement, Gson gson, int type) {
        // Only GdprModel.TYPE is mapped; any other type is logged and parsed as the bare base
        // class, which drops fields a subclass would have read.
        switch (type) {
            case GdprModel.TYPE:
                return gson.fromJson(jsonElement, GdprModel.class);
        }
        Log.e("GdprApiDeserializer", "[getApiItem] no deserialization implemented for type " + type);
        return gson.fromJson(jsonElement, GdprApiModel.class);
    }
}
