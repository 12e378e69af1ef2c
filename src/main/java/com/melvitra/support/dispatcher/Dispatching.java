/*
 * Static factory for dispatchers. with rejects a null context or config with
 * IllegalArgumentException and otherwise returns a new DispatcherImpl. The private constructor
 * prevents instances and subclasses.
 */
package com.melvitra.support.dispatcher;

import android.content.Context;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public abstract class Dispatching {

    public static Dispatcher with(final Context context, final Dispatcher.Config config) {

        if (context == null) throw new IllegalArgumentException("Context must not be null!");
        if (config == null) throw new IllegalArgumentException("Config must not be null!");

        return new DispatcherImpl(context, config);
    }

    private Dispatching() {
        // static methods only
    }
}
