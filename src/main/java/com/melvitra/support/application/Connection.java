/*
 * Static holder for the one Connectivity instance; get returns null until set is called, and each
 * later set replaces it.
 */
package com.melvitra.support.application;

import com.melvitra.support.connectivity.Connectivity;

abstract class Connection {

    private static Connectivity connectivity;

    private Connection() {

    }

    static void set(Connectivity connectivity) {
        Connection.connectivity = connectivity;
    }

    static Connectivity get() {
        return connectivity;
    }
}
