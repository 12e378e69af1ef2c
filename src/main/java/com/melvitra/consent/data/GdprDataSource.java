/*
 * Contract shared by the repository and the local and remote sources it combines. Loading is
 * asynchronous through LoadCallback, while saves cover a full record, an accepted or denied
 * consent, a deletion request and a per-package policy flag.
 */
package com.melvitra.consent.data;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface GdprDataSource {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ErrorStatus.NO_CONNECTION,
            ErrorStatus.COULD_NOT_LOAD,
            ErrorStatus.UNKNOWN})
    @interface ErrorStatus {
        // Error codes are negative; the IntDef is kept only at source level, so it constrains
        // callers during lint checks and not at runtime.
        int NO_CONNECTION = -1;
        int COULD_NOT_LOAD = -2;
        int UNKNOWN = -3;
    }

    interface LoadCallback {
        void onGdprLoaded(Gdpr gdpr);
        void onGdprError(@ErrorStatus int error);
    }

    void loadGdprWithConsentState(@Nullable String version, LoadCallback loadCallback);

    interface OnCompletionListener {
        void onComplete(boolean success);
    }

    void saveGdprWithConsentState(Gdpr gdpr, @Nullable String version);

    /**
     * Only the accepted save reports completion; the other saves give the caller nothing back.
     */
    void saveAcceptedGdpr(Gdpr gdpr, @Nullable String version, OnCompletionListener listener);

    void saveDeniedGdpr(@NonNull Gdpr gdpr, @Nullable String version);

    void saveDeleteUserRequest();

    void savePrivacyPolicyFor(String packageName, boolean enabled);

}
