package com.melvitra.consent;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvitra.consent.data.GdprNetwork;

import java.util.List;

public interface ConsentManager {

    void start(Context context, Callback callback);

    void start(Context context, Callback callback, boolean forceShow);

    void start(Context context, boolean forceShow, String restrictToSpecificTracking, Callback callback);

    /**
     * @param activityContext        Context of the activity getting the new permissions from user
     * @param forceShow              Force the display of the consent UI, independently of the state of the consent
     * @param proceedOnReceivedSslError   Load the consent page even when its certificate has an error
     * @param restrictToSpecificTracking   Restrict the user consent to one specific variant
     * @param callback               To be notified about the status of notifyConsentGranted state
     */
    void start(@NonNull Context activityContext, boolean forceShow, boolean proceedOnReceivedSslError, @Nullable String restrictToSpecificTracking, Callback callback);

    ConsentManager setDebugMode();

    void startCheckForConsent();

    boolean updateAnonymousDeviceIdConsentWithAccessId(OnCompletionListener callback);

    boolean updateAnonymousDeviceIdConsentWithAccessId(boolean forced, OnCompletionListener callback);

    boolean updateAnonymousDeviceIdConsentWithAccessId(boolean forced, @Nullable String variant, OnCompletionListener listener);

    ConsentManager updatePrivacySetting(GdprNetwork... gdprNetworks);

    void logUserDeletion();

    void addConsentObserver(ConsentObserver consentObserver);

    ConsentManager checkPrivacySettingsAfterConsentFor(GdprNetwork... gdprNetworks);

    interface OnCompletionListener {

        void onCompletion(boolean success);

    }

    interface Callback {

        /**
         * Notify when the consent has been given/updated
         * @param version        The version of consent granted
         * @param isNewConsent   Information if the consent has just been given or if it has been updated
         */
        void notifyConsentGranted(String version, boolean isNewConsent);

        /**
         * Notify when a consent/change of consent has been denied
         * @param version        The version of consent denied
         * @param isNewConsent   Information if the consent has just been denied or if it has been updated
         */
        void notifyConsentDenied(String version, boolean isNewConsent);

        /**
         * Notify about an error when communicating with the GDPR webservice endpoint
         * @param errorCode   Internal library error code for information purpose
         */
        void notifyOnError(int errorCode);

        /**
         * For those actions the library just "knows" about user's intention things may be brought into action after consent has been given and a possible data erasure had been done.
         */
        void notifyPrivacyPoliciesSet(List<GdprNetwork> checkedPrivacyNetworks);

        /**
         * Notify about an intention of the user to contact somebody while the UI element {@link R.id#btnContact} was provided
         */
        boolean userRequestsContact(String userData);

    }

    interface ConsentObserver {

        void onConsentUpdated(boolean consentGiven);

    }

    interface ConsentVariantObserver extends ConsentObserver {

        void onConsentUpdated(boolean consentGiven, @Nullable String variant);

    }
}
