/*
 * Package-private parent whose nested info type carries the HTTP code, body code, message and
 * success flags.
 */
package com.melvitra.support.webservices.v2;

interface ResponseCallback {
    interface ResponseInfo {
        int httpStatusCode();
        int melvitraStatusCode();
        String errorMessage();

        boolean isSuccessful();
        boolean failed();
    }
}
