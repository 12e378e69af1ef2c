/*
 * Gson model for one entry of a settings list, holding its id, title, enabled flag, detail type
 * and provider id.
 */
package com.melvitra.android.library.cloudmessaging.api.model;

import com.google.gson.annotations.SerializedName;

public class Setting extends ApiModel {

    /**
     * Constant type code for settings; the inherited type field holds whatever the JSON supplies.
     */
    public static final int TYPE = 6502;

    @SerializedName("itemid")
    public String settingId;

    @SerializedName("title")
    public String title;

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("detailtype")
    public int detailType;

    @SerializedName("itemproviderid")
    public int itemproviderid;
}
