/*
 * Turns a response code into a short readable text; only LOCAL_ERROR, NO_RESPONSE_OR_TIMEOUT, OK
 * and UNPROCESSABLE_ENTRY have their own wording.
 */
package com.melvitra.support.data.webservice.definitions;

public abstract class ResponseCodeInfo {
    private ResponseCodeInfo() {

    }

    public static String of(int code) {
        String info;
        switch (code) {
            // Placing default first does not change matching, so any other code, such as 404,
            // yields "Code 404 Unknown or missing additional info".
            default:
                info = "Code " + code + " Unknown or missing additional info";
                break;
            case ResponseCode.LOCAL_ERROR:
                info = "Local error, e.g. no network!";
                break;
            case ResponseCode.NO_RESPONSE_OR_TIMEOUT:
                info = "No response or timeout";
                break;
            case ResponseCode.OK:
                info = "All fine";
                break;
            case ResponseCode.UNPROCESSABLE_ENTRY:
                info = "Something wrong with the request. Check headers, body, query!";
                break;
        }
        return info;
    }
}
