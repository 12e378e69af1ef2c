/*
 * Common view of both dispatch response formats: a success flag and a server URL.
 */
package com.melvitra.support.dispatcher;

interface Dispatch {

    boolean success();

    String serverUrl();
}
