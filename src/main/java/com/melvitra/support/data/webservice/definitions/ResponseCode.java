package com.melvitra.support.data.webservice.definitions;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Mixes HTTP statuses with local codes (0, -1) and inner ERR_ codes; ERR_ values sit below 100, so
 * they never collide with HTTP statuses.
 */
@IntDef({
        ResponseCode.OK,
        ResponseCode.BAD_REQUEST,
        ResponseCode.UNAUTHORIZED,
        ResponseCode.NOT_FOUND,
        ResponseCode.LOCAL_ERROR,
        ResponseCode.NO_RESPONSE_OR_TIMEOUT,
        ResponseCode.FORBIDDEN,
        ResponseCode.UNSUPPORTED_MEDIA_TYPE,
        ResponseCode.METHOD_NOT_ALLOWED,
        ResponseCode.UNPROCESSABLE_ENTRY,
        ResponseCode.INTERNAL_SERVER_ERROR,
        ResponseCode.ERR_NOT_ALLOWED,
        ResponseCode.ERR_ITEM_NOT_FOUND,
        ResponseCode.ERR_EMAIL_EXISTS,
        ResponseCode.ERR_CREDENTIALS_NOT_VALID,
        ResponseCode.ERR_USERNAME_EXISTS,
        ResponseCode.ERR_USERNAME_TOO_LONG,
        ResponseCode.ERR_INPUT_INVALID
})
@Retention(RetentionPolicy.SOURCE)
public @interface ResponseCode {
    int OK = 200;                       // Success
    int BAD_REQUEST = 400;              // e.g invalid :id
    int UNAUTHORIZED = 401;
    int NOT_FOUND = 404;
    // Used when no request could be made, for example while offline.
    int LOCAL_ERROR = 0;                // e.g. no connection to network
    int NO_RESPONSE_OR_TIMEOUT = -1;    // timeout or no response
    int FORBIDDEN = 403;
    int UNSUPPORTED_MEDIA_TYPE = 415;
    int METHOD_NOT_ALLOWED = 405;
    int UNPROCESSABLE_ENTRY = 422;
    int INTERNAL_SERVER_ERROR = 500;
    // Same value as INTERNAL_SERVER_ERROR; it is left out of the IntDef list, and a switch cannot
    // list both.
    @Deprecated int ERR_INTERNAL_SERVER_ERROR = 500;

    // The ERR_ codes are NON HTTP codes, these are inner error codes!

    int ERR_NOT_ALLOWED = 79;           // In Case of something is allowed but the given data does not fulfill the requirements
    int ERR_ITEM_NOT_FOUND = 80;        // In Case of something should exist but did not find the item!
    int ERR_EMAIL_EXISTS = 11;          // Email is already taken registered (based as username)
    int ERR_CREDENTIALS_NOT_VALID = 20; // In Case of login data was wrong
    int ERR_USERNAME_EXISTS = 10;       // Username is already taken for registration
    int ERR_USERNAME_TOO_LONG = 40;
    int ERR_INPUT_INVALID = 70;
}
