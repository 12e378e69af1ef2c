/*
 * Runs on an AsyncTask background thread: fetches the current Firebase instance token, wraps it
 * with the handler in a TokenRequest and hands that and the request code to PushAPI, whose boolean
 * answer becomes the task's result. Any exception in these steps is logged and turns the result
 * into false instead of escaping the worker.
 */
package com.melvitra.android.library.cloudmessaging.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melvitra.android.library.cloudmessaging.GCMHandler;
import com.melvitra.android.library.cloudmessaging.api.PushAPI;
import com.melvitra.android.library.cloudmessaging.api.model.TokenRequest;

/**
 * Sends the push token with a request (200 remove, 300 update) to the push backend off the main
 * thread.
 */
public final class RegistrationTaskHelper extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "RegTaskHelper";

    /**
     * Holds the application context rather than the caller's, so a running task does not keep an
     * Activity alive.
     */
    private final Context context;
    private final GCMHandler gcmHandler;
    /**
     * Passed unchanged to handleToken and repeated in the failure log.
     */
    private final int request;

    public RegistrationTaskHelper(final Context context, final GCMHandler gcmHandler, final int request) {
        this.context = context.getApplicationContext();
        this.gcmHandler = gcmHandler;
        this.request = request;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // the same token source RegistrationIntentService registers
            String token = FirebaseInstanceId.getInstance().getToken();
            TokenRequest tokenRequest = new TokenRequest(gcmHandler, token);
            // The handler's live flag goes to the PushAPI constructor, the request code to
            // handleToken.
            return new PushAPI(context, gcmHandler.isLive()).handleToken(tokenRequest, request);
        } catch (final Exception e) {
            // Catching Exception, not only checked ones, means a runtime error from the token
            // source or the API also ends as a false result.
            Log.d(TAG, "Failed to send request " + request, e);
            return false;
        }
    }
}
