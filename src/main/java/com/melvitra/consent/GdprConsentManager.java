/*
 * Serves as both the public consent manager and the inner interface the consent screen reads its
 * settings from. It keeps configuration from the constructor and from the latest start call,
 * launches ConsentActivity with a debounce, and hands loads and saves to a repository built from a
 * local source plus a remote one. Accept and deny saves notify the registered observers first.
 * Consent accepted without an access id is remembered, so it can later be re-saved once an access
 * id exists.
 */
package com.melvitra.consent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.melvitra.consent.data.Gdpr;
import com.melvitra.consent.data.GdprDataSource;
import com.melvitra.consent.data.GdprNetwork;
import com.melvitra.consent.data.GdprRepository;
import com.melvitra.consent.data.local.LocalGdprDataSourceFactory;
import com.melvitra.consent.data.remote.GdprWebserviceFactory;
import com.melvitra.support.connectivity.Connectivity;
import com.melvitra.support.connectivity.ConnectivityOverwatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Prompt consent dialog to user and store the result.
 */
final class GdprConsentManager implements ConsentManager, ConsentManagerInner {

	private static final String TAG = "GdprConsentManager";

	private final Context context;
	private final Connectivity connectivity;
	private final GdprUiConfiguration uiConfiguration;
	/**
	 * Every start call overwrites this, and the shorter overloads pass null.
	 */
	@Nullable
	private String variant = null;

	private final List<GdprNetwork> privacyNetworks = new ArrayList<>();
	/**
	 * Observers are notified in registration order, and a duplicate is added only once.
	 */
	private final Set<ConsentObserver> consentObservers = new LinkedHashSet<>();
	private boolean forceShow;
	private boolean debugMode;
	private ConsentManager.Callback applicationCallback;
	/**
	 * Holds the time of the last start that launched the activity; zero means none has launched
	 * yet.
	 */
	private long lastStartOfCheckForConsent = 0;
	private final GdprAccessIdProvider accessIdProvider;
	/**
	 * Set when an accepted save runs with an empty access id, and consumed by
	 * updateAnonymousDeviceIdConsentWithAccessId.
	 */
	private boolean consentBeenGivenAnonymously = false;
	private boolean proceedOnReceivedSslError = false;

	private final GdprRepository repository;

	GdprConsentManager(final Context ctxt,
					   final GdprWebserviceSetup gdprWebserviceSetup,
					   final GdprDataSource gdprDataSource,
					   final GdprAccessIdProvider accessIdProvider,
					   final GdprUiConfiguration uiConfiguration,
					   final ConsentManager.Callback callback){
		this.context = ctxt;
		this.connectivity = ConnectivityOverwatch.getOverwatch(ctxt);
		this.accessIdProvider = accessIdProvider;
		this.uiConfiguration = uiConfiguration;
		this.applicationCallback = callback;
		// A data source passed in replaces the webservice as the remote side.
		repository = new GdprRepository(
				connectivity,
				LocalGdprDataSourceFactory.get(ctxt, accessIdProvider),
				gdprDataSource != null ? gdprDataSource : GdprWebserviceFactory.get(ctxt, gdprWebserviceSetup, accessIdProvider));
	}

	@Override
	public boolean isOnline() {
		return connectivity.isConnectedOrConnecting();
	}


	@Override
	public void startCheckForConsent() {
		// Requires a callback from the constructor; the start overloads do not need one, since
		// they set it themselves.
		if(applicationCallback == null){
			throw new IllegalStateException("Use ConsentManager.start(callback) instead!");
		}else{
			start(context, applicationCallback);
		}
	}

	@Override
	public void start(final Context ctxt, final Callback callback) {
		// The overloads chain down to the five-argument start, with defaults forceShow false, SSL
		// proceed false and variant null.
		start(ctxt, callback, false);
	}

	@Override
	public void start(Context ctxt, Callback applicationCallback, boolean forceShow) {
		start(ctxt, forceShow, null, applicationCallback);
	}

	@Override
	public void start(final Context ctxt, final boolean forceShow, @Nullable final String variant, final Callback applicationCallback) {
		this.start(ctxt, forceShow, false, variant, applicationCallback);
	}

	@Override
	public void start(final @NotNull Context ctxt, final boolean forceShow, final boolean proceedOnReceivedSslError, @Nullable final String variant, final Callback applicationCallback) {
		// The fields are assigned before the debounce check, so a debounced call still replaces
		// the callback, force flag and variant.
		this.applicationCallback = applicationCallback;
		this.forceShow = forceShow;
		this.proceedOnReceivedSslError = proceedOnReceivedSslError;
		this.variant = variant;
		Log.d(TAG, "[start] from " + ctxt + (TextUtils.isEmpty(variant) ? "" : " with variant "+variant) + " force " + forceShow);
		// Example: a launch at 1000 ms stores 1000; a call at 1300 ms is 300 ms later and is
		// dropped; a call at 1600 ms is 600 ms later and launches, because only launches update
		// the timestamp.
		if(lastStartOfCheckForConsent != 0 && System.currentTimeMillis() - lastStartOfCheckForConsent < 500){
			Log.v(TAG, "[startCheckForConsent] not so fast! de-bouncing...");
			return;
		} else {
			lastStartOfCheckForConsent = System.currentTimeMillis();
			ctxt.startActivity(new Intent(ctxt, ConsentActivity.class));
		}
	}

	@Override
	public ConsentManager checkPrivacySettingsAfterConsentFor(final GdprNetwork ...pNetworks) {
		// A null or empty argument leaves the list empty, so an accept finishes without the
		// privacy section.
		privacyNetworks.clear();
		if(pNetworks != null && pNetworks.length > 0) {
			privacyNetworks.addAll(Arrays.asList(pNetworks));
		}
		return this;
	}

	@Override
	public ConsentManager updatePrivacySetting(GdprNetwork... privacySettings) {
		for(final GdprNetwork network : privacySettings){
			// Uses the same "name-type" key format as the consent screen.
			repository.savePrivacyPolicyFor(network.getName().concat("-").concat(network.getType()), network.enabled);
		}
		return this;
	}

	@Override
	public ConsentManager setDebugMode() {
		// Once set, saveAcceptedGdpr reports success without calling the repository.
		debugMode = true;
		return this;
	}

	@Override
	public boolean updateAnonymousDeviceIdConsentWithAccessId(final ConsentManager.OnCompletionListener onCompletionListener) {
		return updateAnonymousDeviceIdConsentWithAccessId(false, onCompletionListener);
	}

	@Override
	public boolean updateAnonymousDeviceIdConsentWithAccessId(final boolean forced, final ConsentManager.OnCompletionListener onCompletionListener) {
		return updateAnonymousDeviceIdConsentWithAccessId(forced, null, onCompletionListener);
	}

	@Override
	public boolean updateAnonymousDeviceIdConsentWithAccessId(boolean forced, @Nullable final String variant, final ConsentManager.OnCompletionListener onCompletionListener) {
		// Runs only after an anonymous accept or when forced, and only once an access id exists; a
		// successful start clears the anonymous flag before the load finishes, and a failed load
		// sets it again so a later call can still move the consent.
		if(consentBeenGivenAnonymously || forced) {
			if (!TextUtils.isEmpty(accessIdProvider.accessId())) {
				Log.i(TAG, "[updateAnonymousDeviceIdConsentWithAccessId] update consent for " + accessIdProvider.accessId() + " from earlier anonymous consent!");
				consentBeenGivenAnonymously = false;
				loadGdprWithConsentState(variant, new GdprDataSource.LoadCallback() {
					@Override
					public void onGdprLoaded(Gdpr gdpr) {
						gdpr.setConsentGiven(true);
						saveAcceptedGdpr(gdpr, variant, new GdprDataSource.OnCompletionListener() {
							@Override
							public void onComplete(boolean success) {
								onCompletionListener.onCompletion(success);
							}
						});
					}
					@Override
					public void onGdprError(int errorCode) {
						Log.v(TAG, "[updateAnonymousDeviceIdConsentWithAccessId.loadGdprWithConsentState.onGdprError] " + errorCode);
						consentBeenGivenAnonymously = true;
						onCompletionListener.onCompletion(false);
					}
				});
				// True means only that the load was started; the outcome arrives through the
				// listener.
				return true;
			}
			Log.e(TAG, "[updateAnonymousDeviceIdConsentWithAccessId] no accessId to use!");
		}else{
			Log.w(TAG, "[updateAnonymousDeviceIdConsentWithAccessId] consentBeenGivenAnonymously: " + consentBeenGivenAnonymously + ", forced: " + forced);
		}
		// Reached when the call is neither anonymous nor forced, or when no access id exists.
		return false;
	}

	@Override
	public void logUserDeletion() {
		repository.saveDeleteUserRequest();
	}

	@Override
	public void addConsentObserver(ConsentObserver consentObserver) {
		if (consentObserver != null) {
			consentObservers.add(consentObserver);
		}
	}

	@Override
	public Context context() {
		return context;
	}

	@Override
	public List<GdprNetwork> privacyChecks() {
		// Returns the internal list itself, so callers see later calls to
		// checkPrivacySettingsAfterConsentFor.
		return privacyNetworks;
	}

	@Override
	public Callback applicationCallback() {
		return applicationCallback;
	}

	@Override
	public boolean forceShowEnabled() {
		return forceShow;
	}

	@Nullable
	@Override
	public final String variant() {
		return variant;
	}

	@Override
	public GdprUiConfiguration uiConfiguration() {
		return uiConfiguration;
	}

	@Override
	public boolean isDebugMode() {
		return debugMode;
	}

	@Override
	public boolean proceedOnReceivedSslError() {
		return proceedOnReceivedSslError;
	}

	@Override
	public void loadGdprWithConsentState(@Nullable final String variant, final GdprDataSource.LoadCallback callback) {
		repository.loadGdprWithConsentState(variant, callback);
	}

	@Override
	public void saveGdprWithConsentState(final Gdpr gdpr, @Nullable final String variant) {
		repository.saveGdprWithConsentState(gdpr, variant);
	}

	@Override
	public void saveAcceptedGdpr(final Gdpr gdpr, final @Nullable String variant, final GdprDataSource.OnCompletionListener onCompletionListener) {
		// Observers hear about the consent even in debug mode, before anything is stored.
		notifyObservers(gdpr, variant);
		if(ConsentManagerFactory.inner().isDebugMode()){
			onCompletionListener.onComplete(true);
		}else {
			repository.saveAcceptedGdpr(gdpr, variant, onCompletionListener);
			// Checked after the save is handed to the repository; an empty id marks the consent
			// anonymous for a later update.
			if(TextUtils.isEmpty(accessIdProvider.accessId())){
				consentBeenGivenAnonymously = true;
			}
		}
	}

	@Override
	public void saveDeniedGdpr(final @NotNull Gdpr gdpr, final @Nullable String variant) {
		// Unlike the accept path, the denial has no debug shortcut and always reaches the
		// repository.
		notifyObservers(gdpr, variant);
		repository.saveDeniedGdpr(gdpr, variant);
	}

	@Override
	public void saveDeleteUserRequest() {
		repository.saveDeleteUserRequest();
	}

	@Override
	public void savePrivacyPolicyFor(String mediationAdapterName, boolean value) {
		repository.savePrivacyPolicyFor(mediationAdapterName, value);
	}

	/**
	 * Variant observers also receive the variant; each call is caught on its own, so a throwing
	 * observer does not stop the ones after it.
	 */
	private void notifyObservers(Gdpr gdpr, @Nullable final String variant) {
		for(final ConsentObserver observer : consentObservers){
			if(observer instanceof ConsentVariantObserver){
				try {
					((ConsentVariantObserver) observer).onConsentUpdated(gdpr.consentGiven(), variant);
				}catch (Exception e){
					Log.e(TAG, "[notifyObservers] observer "+observer+" messed up!", e);
				}
			}else {
				try {
					observer.onConsentUpdated(gdpr.consentGiven());
				} catch (Exception e) {
					Log.e(TAG, "[notifyObservers] observer " + observer + " messed up!", e);
				}
			}
		}
	}
}
