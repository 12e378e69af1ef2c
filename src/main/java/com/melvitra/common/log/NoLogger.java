/*
 * Accepts verbose messages and discards every one of them.
 */
package com.melvitra.common.log;

public final class NoLogger implements DebugLogger {

    @Override
    public void v(String message) {
        // Nothing
    }

}
