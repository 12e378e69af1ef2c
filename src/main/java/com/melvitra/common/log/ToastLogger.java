/*
 * Keeps a context and a tag from construction, but its v method has an empty body, so every
 * message is discarded.
 */
package com.melvitra.common.log;

import android.content.Context;

public class ToastLogger implements DebugLogger {

    private final Context context;

    private final String tag;

    public ToastLogger(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    public void v(String message) {
        // Nothing for now
    }

}
