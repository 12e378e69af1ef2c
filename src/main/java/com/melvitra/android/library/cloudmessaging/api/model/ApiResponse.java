/*
 * Gson model for the backend's common reply envelope of response type, status code and error
 * message, where success means a status code of exactly 200.
 */
package com.melvitra.android.library.cloudmessaging.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @Expose
    @SerializedName("response_type")
    Integer type;

    @Expose
    @SerializedName("statuscode")
    Integer code;

    @Expose
    @SerializedName("errormessage")
    String errormessage;
    {
        // Defaults to empty, so error() returns "" rather than null when the reply omits
        // errormessage.
        errormessage = "";
    }

    public boolean success() {
        return this.code != null && this.code == 200;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + this.code + ", errormessage='" + this.errormessage + '\'' + '}';
    }

    public String error() {
        return this.errormessage;
    }

    public String code() {
        // A missing code becomes the text "null" through String.valueOf.
        return String.valueOf(this.code);
    }

}
