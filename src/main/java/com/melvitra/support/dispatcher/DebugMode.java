/*
 * Process-wide flag for verbose dispatcher logging, switched on by Dispatcher.debug().
 */
package com.melvitra.support.dispatcher;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
final class DebugMode {

    private DebugMode() {

    }

    static boolean enabled = false;
}
