/*
 * Maps the numeric type that GenericModelDeserializer reads to a concrete ApiModel subclass and
 * binds the JSON to it with the Gson passed in.
 */
package com.zalledor.ticket.wien.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.network.model.CategoryData;
import com.zalledor.ticket.wien.network.model.ChartData;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.network.model.StatusData;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.UserData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

public class ApiModelDeserializer extends GenericModelDeserializer {

    @Override
    ApiModel getApiItem(JsonElement json, Gson gson, int type) {
        // Each case label is a subclass's TYPE constant; these must be distinct compile-time
        // constants or the switch does not compile, and a new model class needs its own case here.
        switch (type) {
            case AlarmData.TYPE:
                return gson.fromJson(json, AlarmData.class);
            case EventData.TYPE:
                return gson.fromJson(json, EventData.class);
            case CategoryData.TYPE:
                return gson.fromJson(json, CategoryData.class);
            case FilterData.TYPE:
                return gson.fromJson(json, FilterData.class);
            case ChartData.TYPE:
                return gson.fromJson(json, ChartData.class);
            case StatusData.TYPE:
                return gson.fromJson(json, StatusData.class);
            case UserAuthData.TYPE:
                return gson.fromJson(json, UserAuthData.class);
            case UserData.TYPE:
                return gson.fromJson(json, UserData.class);
        }

        // Reached for any type value without a case; the info log records it before binding as the
        // base ApiModel.
        Log.i("[getApiItem]", "no type defined");
        return gson.fromJson(json, ApiModel.class);
    }
}
