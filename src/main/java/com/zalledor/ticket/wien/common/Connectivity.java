/*
 * Declares a single yes/no query, isOffline, so callers can check network state without depending
 * on Android classes.
 */
package com.zalledor.ticket.wien.common;

public interface Connectivity {

    boolean isOffline();

}
