/*
 * Static factory for the remote GdprDataSource; each call builds a new client, with its own
 * Retrofit and OkHttp setup, from the given setup and access id provider.
 */
package com.melvitra.consent.data.remote;

import android.content.Context;

import com.melvitra.consent.GdprAccessIdProvider;
import com.melvitra.consent.GdprWebserviceSetup;
import com.melvitra.consent.data.GdprDataSource;

public abstract class GdprWebserviceFactory {

    private GdprWebserviceFactory() {
    }

    public static GdprDataSource get(Context context,
                                     GdprWebserviceSetup webserviceSetup,
                                     GdprAccessIdProvider gdprAccessIdProvider) {
        return new MelvitraGdprWebserviceImpl(context, webserviceSetup, gdprAccessIdProvider);
    }
}
