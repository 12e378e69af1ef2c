/*
 * Keeps the Firebase registration token in a private preferences file named "cloud.messaging".
 * storeRegistrationToken writes the token; RegistrationIntentService calls it after the backend
 * accepts an upload, and registrationToken reads it back. Builder reads the device's ANDROID_ID
 * when it is created and lets the caller override it, supply an HTTP client or switch to test
 * mode; build returns a new CloudMessaging.
 */
package com.melvitra.android.library.cloudmessaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import okhttp3.OkHttpClient;

@SuppressWarnings("WeakerAccess")
public final class CloudMessaging {

    private static final String KEY_FBMESSAGING_REGISTRATION_TOKEN = "firebase.cloud.messaging.registration.token";

    /**
     * apply() writes to disk asynchronously, but a later registrationToken call in the same
     * process already sees the new value in memory.
     */
    static void storeRegistrationToken(final Context context, final String token) {
        final SharedPreferences sharedPreferences = getSharedPreferences(context);
        sharedPreferences.edit().putString(KEY_FBMESSAGING_REGISTRATION_TOKEN, token).apply();
    }

    public static String registrationToken(final Context context) {
        // Returns null until a token has been stored.
        return getSharedPreferences(context).getString(KEY_FBMESSAGING_REGISTRATION_TOKEN, null);
    }

    /**
     * Both accessors rely on this single file name and key. MODE_PRIVATE limits the file to this
     * app.
     */
    private static SharedPreferences getSharedPreferences(final Context context) {
        return context.getSharedPreferences("cloud.messaging", Context.MODE_PRIVATE);
    }

    private OkHttpClient okHttpClient;

    /**
     * Instances are created only through Builder.build.
     */
    private CloudMessaging() {

    }

    public void updateToken() {

    }

    public void removeToken() {

    }


    public static final class Builder {

        boolean isLive = true;

        private String deviceId;
        private CloudMessaging cloudMessaging;
        private OkHttpClient okHttpClient;

        /**
         * If reading ANDROID_ID throws, the trace is printed and deviceId stays null unless
         * deviceId() sets it.
         */
        public Builder(Context context) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final Builder okHttpClient(final OkHttpClient okHttpClient) {

            this.okHttpClient = okHttpClient;
            return this;
        }

        public final Builder deviceId(final String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * isLive defaults to true; calling this clears it.
         */
        public final Builder test() {
            isLive = false;
            return this;
        }

        public final CloudMessaging build() throws Exception {
            cloudMessaging = new CloudMessaging();
            return cloudMessaging;
        }

    }
}
