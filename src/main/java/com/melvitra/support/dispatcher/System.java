/*
 * Read-only server system info: title, version and build strings.
 */
package com.melvitra.support.dispatcher;

interface System {

    String title();
    String version();
    String build();
}
