/*
 * Sends each verbose message to Android's logcat under the tag supplied at construction.
 */
package com.melvitra.common.log;

import android.util.Log;

public final class LogcatLogger implements DebugLogger {

    private final String tag;

    public LogcatLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void v(String message) {
        Log.v(tag, message);
    }

}
