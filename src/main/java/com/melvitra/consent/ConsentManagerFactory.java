/*
 * Holds one consent manager for the whole process in two volatile static fields. The same
 * GdprConsentManager object is exposed once as the public ConsentManager and once as the
 * package-internal ConsentManagerInner. The first call to any with method creates it under a class
 * lock; later calls return the existing instance and ignore their arguments. get and inner throw
 * IllegalStateException until with has run, so every consent screen relies on the application
 * configuring the factory first.
 */
package com.melvitra.consent;

import android.content.Context;

import com.melvitra.consent.data.GdprDataSource;

public abstract class ConsentManagerFactory {

	private static volatile ConsentManager consentManager;

	private static volatile ConsentManagerInner consentManagerInner;

	/**
	 * The constructor is private, so it can run only from inside this class; it throws if a
	 * manager already exists.
	 */
	private ConsentManagerFactory() {
		if (consentManager != null) {
			throw new AlreadyConfiguredException("Use 'with' to initialize the instance!");
		}
	}

	public static ConsentManager with(Context context, GdprWebserviceSetup gdprWebserviceSetup, GdprAccessIdProvider gdprAccessIdProvider, GdprUiConfiguration gdprUiConfiguration, ConsentManager.Callback listener) {
		// Each with overload passes null for the source it does not take, either the webservice
		// setup or the data source; the third overload also passes a null callback.
		return configure(context, gdprWebserviceSetup, null, gdprAccessIdProvider, gdprUiConfiguration, listener);
	}

	public static ConsentManager with(Context context, GdprDataSource gdprDataSource, GdprAccessIdProvider gdprAccessIdProvider, GdprUiConfiguration gdprUiConfiguration, ConsentManager.Callback callback) {
		return configure(context, null, gdprDataSource, gdprAccessIdProvider, gdprUiConfiguration, callback);
	}

	public static ConsentManager with(Context context, GdprWebserviceSetup gdprWebserviceSetup, GdprAccessIdProvider gdprAccessIdProvider, GdprUiConfiguration gdprUiConfiguration) {
		return configure(context, gdprWebserviceSetup, null, gdprAccessIdProvider, gdprUiConfiguration, null);
	}

	private static ConsentManager configure(Context context, GdprWebserviceSetup gdprWebserviceSetup, GdprDataSource gdprDataSource, GdprAccessIdProvider gdprAccessIdProvider, GdprUiConfiguration gdprUiConfiguration, ConsentManager.Callback callback) {
		// Double-checked locking: the outer check skips the lock once a manager exists, and the
		// inner check stops two racing threads from each building one. Example: a second with call
		// with a different callback gets the first manager back, and the new callback is
		// discarded.
		if (consentManager == null) {
			synchronized (ConsentManagerFactory.class) {
				if (consentManager == null) {
					GdprConsentManager manager = new GdprConsentManager(context, gdprWebserviceSetup, gdprDataSource, gdprAccessIdProvider, gdprUiConfiguration, callback);
					consentManager = manager;
					consentManagerInner = manager;
				}
			}
		}
		return consentManager;
	}

	public static ConsentManager get() {
		if (consentManager == null) {
			throw new IllegalStateException("Initialize with 'with' before get!");
		}
		return consentManager;
	}

	static ConsentManagerInner inner() {
		if (consentManagerInner == null) {
			throw new IllegalStateException("Initialize with 'with' before get!");
		}
		return consentManagerInner;
	}

	public static class AlreadyConfiguredException extends RuntimeException {

		AlreadyConfiguredException(String message) {
			super(message);
		}

	}
}
