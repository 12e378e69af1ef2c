/*
 * Holds the HTTP header names sent to the webservice as string constants. The StringDef lets lint
 * restrict parameters annotated @HeaderKey to exactly these values, and SOURCE retention keeps the
 * annotation to compile-time checks only.
 */
package com.melvitra.support.data.webservice.definitions;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Conventions regarding header key-values
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({
        // Every constant must appear in this list as well, or lint rejects it where @HeaderKey is
        // required.
        HeaderKey.ACCEPT_LANGUAGE, HeaderKey.ACCEPT_VERSION, HeaderKey.CONTENT_LANGUAGE, HeaderKey.MELVITRA_ACCESS_ID,
        HeaderKey.MELVITRA_ACCESS_TOKEN, HeaderKey.MELVITRA_APP_BUILD, HeaderKey.MELVITRA_APP_NAME, HeaderKey.MELVITRA_APP_VERSION,
        HeaderKey.MELVITRA_CLIENT_ID, HeaderKey.MELVITRA_DEVICE_INFO, HeaderKey.MELVITRA_DEVICE_ID, HeaderKey.MELVITRA_PLATFORM_ID,
        HeaderKey.MELVITRA_MAIL, HeaderKey.MELVITRA_PASSWORD
})
public @interface HeaderKey {
    String ACCEPT_LANGUAGE = "Accept-Language";
    String ACCEPT_VERSION = "Accept-Version";
    String CONTENT_LANGUAGE = "Content-Language";
    // The melvitra- prefix marks custom headers; the spelling must match the server exactly.
    String MELVITRA_ACCESS_ID = "melvitra-Access-Id";
    String MELVITRA_ACCESS_TOKEN = "melvitra-Access-Token";
    String MELVITRA_APP_BUILD = "melvitra-App-Build";
    String MELVITRA_APP_NAME = "melvitra-App-Name";
    String MELVITRA_APP_VERSION = "melvitra-App-Version";
    String MELVITRA_CLIENT_ID = "melvitra-Client-Id";
    // The name sent on the wire is melvitra-Unique-Device-Id, which differs from the constant's
    // name.
    String MELVITRA_DEVICE_ID = "melvitra-Unique-Device-Id";
    String MELVITRA_DEVICE_INFO = "melvitra-Device-Info";
    String MELVITRA_PLATFORM_ID = "melvitra-Platform-Id";
    String MELVITRA_MAIL = "melvitra-Mail";
    String MELVITRA_PASSWORD = "melvitra-Password";
}
