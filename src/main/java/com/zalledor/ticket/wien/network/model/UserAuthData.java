/*
 * Holds the result of authenticating a user: a numeric user id, a token string and the nested user
 * profile, all parsed by Gson. toString prints every field, including the nested UserData.
 */
package com.zalledor.ticket.wien.network.model;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

/**
 * represents the authentication data of a user account
 */
public class UserAuthData extends ApiModel {
    // STATIC VALUES
    public static final int TYPE = 6008;

    @SerializedName("detailtype")
    public int detailType;

    /**
     * A long, unlike the String itemId inherited from ApiModel.
     */
    @SerializedName("userid")
    public long userId;

    @SerializedName("auth_token")
    public String authToken;

    @SerializedName("userdata")
    public UserData userData;

    @Override
    public String toString() {
        return "UserAuthData{" + "itemId='" + itemId + '\''
                + ", type=" + type
                + ", itemproviderid='" + itemproviderid + '\''
                + ", detailType=" + detailType
                + ", userId=" + userId
                + ", authToken='" + authToken + '\''
                + ", userData=" + userData
                + '}';
    }
}
