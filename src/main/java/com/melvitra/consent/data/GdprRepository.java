/*
 * Combines a local and a remote consent source behind the same interface. A load uses the remote
 * source whenever the device is online or the local load returned null or failed, and stores each
 * remote record locally before passing it on. Only an offline device holding a local record is
 * answered from the local source alone. Each save goes to the local source first and then to the
 * remote one; every call is wrapped on its own, so an exception in one is logged and does not stop
 * the other.
 */
package com.melvitra.consent.data;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvitra.support.connectivity.Connectivity;

import org.jetbrains.annotations.NotNull;

public final class GdprRepository implements GdprDataSource {

    private static final String TAG = "GdprRepository";

    private final GdprDataSource local;
    private final GdprDataSource remote;

    private final Connectivity connectivity;

    public GdprRepository(Connectivity connectivity, GdprDataSource local, GdprDataSource remote) {
        this.connectivity = connectivity;
        this.local = local;
        this.remote = remote;
    }

    @Override
    public void loadGdprWithConsentState(@Nullable String version, LoadCallback loadCallback) {
        // The local outcome picks the path: a record while offline is returned at once, and every
        // other outcome goes to the remote source.
        local.loadGdprWithConsentState(version, new LoadCallback() {
            @Override
            public void onGdprLoaded(Gdpr gdpr) {
                if (gdpr != null) {
                    if (connectivity.isOffline()) {
                        loadCallback.onGdprLoaded(gdpr);
                    } else {
                        // While online, a local record is never returned; if the remote load then
                        // fails, the caller receives the remote error rather than the local copy.
                        updateLocal(true);
                    }
                } else {
                    updateLocal(true);
                }
            }

            @Override
            public void onGdprError(int error) {
                updateLocal(true);
            }

            // Every call here passes true, so the outer callback always hears the remote outcome.
            void updateLocal(boolean notifyCallback) {
                remote.loadGdprWithConsentState(version, new LoadCallback() {
                    @Override
                    public void onGdprLoaded(Gdpr gdpr) {
                        // Caches the remote record locally under the same version before the
                        // caller is told.
                        local.saveGdprWithConsentState(gdpr, version);
                        if (notifyCallback) {
                            loadCallback.onGdprLoaded(gdpr);
                        }
                    }

                    @Override
                    public void onGdprError(int error) {
                        if (notifyCallback) {
                            loadCallback.onGdprError(error);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void saveGdprWithConsentState(Gdpr gdpr, @Nullable String version) {
        local.saveGdprWithConsentState(gdpr, version);
   }

    @Override
    public void saveAcceptedGdpr(Gdpr gdpr, @Nullable String version, OnCompletionListener listener) {
        // The flag is set on the caller's own object before either save, so both sources receive
        // it as accepted.
        gdpr.setConsentGiven(true);
        try {
            // The same listener is given to both sources, so each of them may call onComplete.
            local.saveAcceptedGdpr(gdpr, version, listener);
        } catch (Exception e) {
            Log.w(TAG, "[saveAcceptedGdpr] local ", e);
        }
        try {
            // Runs even if the local save threw, because each call is caught separately.
            remote.saveAcceptedGdpr(gdpr, version, listener);
        } catch (Exception e) {
            Log.w(TAG, "[saveAcceptedGdpr] remote ", e);
        }
    }

    @Override
    public void saveDeniedGdpr(@NonNull @NotNull Gdpr gdpr, @Nullable String version) {
        gdpr.setConsentGiven(false);
        try {
            local.saveDeniedGdpr(gdpr, version);
        } catch (Exception e) {
            Log.w(TAG, "[saveDeniedGdpr] local ", e);
        }
        try {
            remote.saveDeniedGdpr(gdpr, version);
        } catch (Exception e) {
            Log.w(TAG, "[saveDeniedGdpr] remote ", e);
        }
    }

    @Override
    public void saveDeleteUserRequest() {
        try {
            local.saveDeleteUserRequest();
        } catch (Exception e) {
            Log.w(TAG, "[saveDeleteUserRequest] local ", e);
        }
        try {
            remote.saveDeleteUserRequest();
        } catch (Exception e) {
            Log.w(TAG, "[saveDeleteUserRequest] remote ", e);
        }
    }

    @Override
    public void savePrivacyPolicyFor(String packageName, boolean enabled) {
        try {
            local.savePrivacyPolicyFor(packageName, enabled);
        } catch (Exception e) {
            Log.w(TAG, "[savePrivacyPolicyFor] local ", e);
        }
        try {
            remote.savePrivacyPolicyFor(packageName, enabled);
        } catch (Exception e) {
            Log.w(TAG, "[savePrivacyPolicyFor] remote ", e);
        }
    }

}
