/*
 * Shared base for the three response adapters. It stores the flag that turns body-code checking
 * on, defines which body codes count as success, and turns a JSON error body into its message.
 */
package com.melvitra.support.webservices.v2.data;

import com.google.gson.Gson;
import com.melvitra.support.webservices.ApiResponse;

import okhttp3.ResponseBody;

abstract class MelvitraResponseCallback {
    private boolean useMelvitraStatusCode = false;

    MelvitraResponseCallback(boolean useMelvitraStatusCode) {
        this.useMelvitraStatusCode = useMelvitraStatusCode;
    }

    boolean useMelvitraStatusCode() {
        return useMelvitraStatusCode;
    }

    /**
     * Overridable; by default only 200 passes, so 201 or 204 fails.
     */
    protected boolean consideredSuccessfulResponseCode(int responseCode) {
        return codeIn(responseCode, 200);
    }

    /**
     * Linear search over the varargs; with no codes given, it returns false.
     */
    protected final boolean codeIn(int test, int...codes) {
        for (int code : codes) {
            if (code == test) {
                return true;
            }
        }

        return false;
    }

    /**
     * The message of an error body in the response envelope, as the HTTP-only paths read it.
     */
    static String errorMessage(ResponseBody errorBody) {
        // Any failure returns the fixed text, including a parse that yields null.
        try {
            return new Gson().fromJson(errorBody.charStream(), ApiResponse.class).message();
        } catch (Exception e) {
            return "Unable to parse response body";
        }
    }
}
