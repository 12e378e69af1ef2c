/*
 * Gson deserializer for version 1 dispatch responses. It maps the JSON straight onto
 * DispatchApiResponse with a fresh default Gson and ignores the type and context it is given.
 */
package com.melvitra.support.dispatcher;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class MelvitraApiDeserializer implements JsonDeserializer<DispatchApiResponse> {

    @Override
    public DispatchApiResponse deserialize(final JsonElement json, final Type type, JsonDeserializationContext context)
            throws JsonParseException {

        return new Gson().fromJson(json, DispatchApiResponse.class);
    }
}
