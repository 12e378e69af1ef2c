/*
 * Turns a JSON object into an ApiModel by reading its integer "type" field and letting the
 * subclass choose the concrete class in getApiItem. A missing type or any exception along the way
 * falls back to binding the base ApiModel. The result is null if that fallback yields nothing or
 * throws JsonSyntaxException.
 */
package com.zalledor.ticket.wien.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

import java.lang.reflect.Type;

abstract class GenericModelDeserializer implements JsonDeserializer<ApiModel>
{
    private static final String TAG = GenericModelDeserializer.class.getSimpleName();
    private static final String ATTRIBUTE_TYPE = "type";

    @Override
    public ApiModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        ApiModel apiItem = null;

        try
        {
            JsonObject jsonObject = json.getAsJsonObject();
            // Takes the Gson from EventAlarm.get().api() rather than using the context, so the
            // subclass is bound with that Gson's settings.
            Gson gson = EventAlarm.get().api().gson();

            if (jsonObject.has(ATTRIBUTE_TYPE))
            {
                int type = jsonObject.get(ATTRIBUTE_TYPE).getAsInt();
                apiItem = getApiItem(json, gson, type);
            }
            else
            {
                Log.e(TAG, "Unknown ApiModel, does not have type attribute !");
            }
        }
        catch (Exception e)
        {
            // Reached for a non-object element, a non-numeric type or an exception from
            // getApiItem; after the trace is printed, the fallback below runs.
            e.printStackTrace();
        }
        if (apiItem == null)
        {
            try
            {
                // A new default Gson has no ApiModelDeserializer registered, so this binds
                // ApiModel reflectively and does not come back into this method.
                apiItem = new Gson().fromJson(json, ApiModel.class);
            }
            catch (JsonSyntaxException e)
            {
                e.printStackTrace();
            }
        }
        return apiItem;
    }

    abstract ApiModel getApiItem(JsonElement json, Gson gson, int type);
}
