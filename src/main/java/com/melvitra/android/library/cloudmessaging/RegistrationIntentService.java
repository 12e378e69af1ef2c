/*
 * Registers the device in the background. Each intent carries a serialized GCMHandler. The service
 * gets the current Firebase token, uploads it to the push backend with the save-token request, and
 * stores it through CloudMessaging only when the upload reports success. IntentService handles the
 * intents one at a time on a worker thread, and any exception is logged at debug level and
 * swallowed.
 */
package com.melvitra.android.library.cloudmessaging;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melvitra.android.library.cloudmessaging.api.PushAPI;
import com.melvitra.android.library.cloudmessaging.api.config.Config;
import com.melvitra.android.library.cloudmessaging.api.model.TokenRequest;

public final class RegistrationIntentService extends IntentService {

    /**
     * The extra key that GCMHandler.addRegistration uses to attach itself.
     */
    public static final String INTENT_EXTRA_PUSH = "extra_push";

    private static final String TAG = "RegIntentService";

    /**
     * The system creates the service through this no-argument constructor; TAG also names the
     * worker thread.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            // An extra of another type makes the cast throw, and the catch below handles it.
            GCMHandler pushRequest = (GCMHandler) intent.getSerializableExtra(INTENT_EXTRA_PUSH);

            if (pushRequest == null) {
                Log.e(TAG, "GCMHandler and senderid must not be null");
                return;
            }

            // Can return null while no token exists yet, which leads to the failure branch.
            String token = FirebaseInstanceId.getInstance().getToken();

            if (token != null) {
                if (!pushRequest.isLive()) {
                    Log.i(TAG, "GCM Registration Token: " + token);
                }
                // The token is stored locally only once the upload reached the push backend.
                if (sendRegistrationToServer(pushRequest, token)) {
                    CloudMessaging.storeRegistrationToken(this, token);
                }
            } else {
                if (!pushRequest.isLive()) {
                    Log.i(TAG, "GCM Registration: FAILED");
                }
            }

        } catch (final Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    /**
     * Returns handleToken's result, which decides whether the token gets stored locally.
     */
    private boolean sendRegistrationToServer(GCMHandler pushRequest, String token) {
        PushAPI api = new PushAPI(this, pushRequest.isLive());
        TokenRequest tokenRequest = new TokenRequest(pushRequest, token);
        // 100: register token
        return api.handleToken(tokenRequest, Config.Requests.SaveToken);
    }
}
