/*
 * Fetches a dispatch record over HTTP with Retrofit and, when that succeeds, fetches system info
 * from the server URL the record names, then reports both to one callback. dispatch first checks
 * connectivity, then sends the client id and the platform id, and on a successful body chains into
 * system(). A failed system lookup still yields dispatch success, with a null system. Durations
 * come from OkHttp's sent and received timestamps and are summed across both requests. Every call
 * builds a fresh Gson, OkHttpClient and Retrofit service, and exceptions thrown by the dispatch
 * callback are caught and logged.
 */
package com.melvitra.support.dispatcher;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvitra.support.connectivity.Connectivity;
import com.melvitra.support.connectivity.ConnectivityOverwatch;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements {@link DispatchWebservice} for Melvitra API via Retrofit 2
 */
final class MelvitraRetrofitDispatchWebservice implements DispatchWebservice {

    private static final String TAG = "MelvitraRetrofitWS";
    /**
     * Platform id sent with every dispatch request through getPlatformId.
     */
    private static final Integer PLATFORM_ANDROID = 3;

    /**
     * Checked before each request; when it reports offline, no Retrofit objects are built at all.
     */
    private final Connectivity connectivity;
    private final Integer clientId;

    MelvitraRetrofitDispatchWebservice(final Context context, final Integer clientId) {
        connectivity = ConnectivityOverwatch.getOverwatch(context);
        this.clientId = clientId;
    }

    @Override
    public void dispatch(final String baseUrl, final Callback callback) {
        if (DebugMode.enabled) Log.d(TAG, "[dispatch] baseUrl " + baseUrl);
        // The offline branch reports NO_CONNECTION directly on the calling thread, before any
        // network work, so the callback may fire before dispatch returns.
        if (connectivity.isOffline()) {
            notifyError(callback, ErrorCode.NO_CONNECTION, "No connection to " + baseUrl);
        } else {
            // enqueue is asynchronous: dispatch returns immediately and the result arrives later
            // through the anonymous Retrofit callback below.
            createApiForBaseUrl(baseUrl).dispatch(clientId, getPlatformId()).enqueue(new retrofit2.Callback<DispatchApiResponse>() {

                @Override
                public void onResponse(final Call<DispatchApiResponse> call, final Response<DispatchApiResponse> response) {
                    if (DebugMode.enabled) Log.v(TAG, "[dispatch.onResponse]");
                    // Round-trip time in milliseconds from the raw OkHttp response, e.g. sent at
                    // 1000 and received at 1250 gives 250. It is computed before the body check
                    // but used only on the success paths.
                    final long dispatchRequestDuration = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                    // Retrofit leaves body() null for non-2xx responses, whose content goes to
                    // errorBody, so HTTP error statuses also end up here as RESPONSE_NULL.
                    if (response.body() == null) {
                        notifyError(callback, ErrorCode.RESPONSE_NULL, "Response body null! " + response);
                    } else {
                        final DispatchApiResponse dispatchApiResponse = response.body();
                        // The success flag comes from the parsed body, which goes through the
                        // custom deserializer registered in createApiForBaseUrl.
                        if (dispatchApiResponse.success()) {
                            // Chains a second request to the server URL from the dispatch body, so
                            // the dispatch callback fires only once, after both finish; e.g. 250
                            // ms dispatch plus 120 ms system gives a check duration of 370.
                            system(dispatchApiResponse.serverUrl(), new SystemCallback() {
                                @Override
                                public void onSystemSuccess(System system, long duration) {
                                    final long totalDuration = dispatchRequestDuration + duration;
                                    notifySuccess(callback, dispatchApiResponse, system, Checks.from(true, totalDuration));
                                }

                                @Override
                                public void onSystemError(int errorCode, String message) {
                                    // A system failure is not propagated: dispatch is still
                                    // reported as successful, with a null system and only the
                                    // dispatch duration, so callers must accept a null System.
                                    notifySuccess(callback, dispatchApiResponse, null, Checks.from(true, dispatchRequestDuration));
                                }
                            });
                        } else {
                            notifyError(callback, ErrorCode.RESPONSE_ERROR, "Response dispatch no success! " + dispatchApiResponse);
                        }
                    }
                }

                @Override
                public void onFailure(final Call<DispatchApiResponse> call, final Throwable throwable) {
                    if (DebugMode.enabled) Log.v(TAG, "[dispatch.onFailure]");
                    // Retrofit calls onFailure for I/O and conversion errors. If the throwable has
                    // no message, the text reads "null".
                    notifyError(callback, ErrorCode.CALL_FAILURE, "Response on failure! " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Same offline check and timing as dispatch, but results go straight to the SystemCallback
     * without try/catch, so an exception thrown by the callback in the offline branch reaches the
     * caller of system().
     */
    @Override
    public void system(final String baseUrl, final SystemCallback callback) {
        if (DebugMode.enabled) Log.d(TAG, "[system] baseUrl " + baseUrl);
        if (connectivity.isOffline()) {
            callback.onSystemError(ErrorCode.NO_CONNECTION, "No connection to load system for " + baseUrl);
        } else {
            createApiForBaseUrl(baseUrl).system().enqueue(new retrofit2.Callback<SystemApiResponse>() {

                @Override
                public void onResponse(final Call<SystemApiResponse> call, final Response<SystemApiResponse> response) {
                    if (DebugMode.enabled) Log.v(TAG, "[system.onResponse]");
                    final long duration = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                    if (response.body() == null) {
                        callback.onSystemError(ErrorCode.RESPONSE_NULL, "Response body null! " + response);
                    } else {
                        final SystemApiResponse systemResponse = response.body();
                        // SystemApiResponse implements System, so the parsed body is handed over
                        // as is.
                        callback.onSystemSuccess(systemResponse, duration);
                    }
                }

                @Override
                public void onFailure(final Call<SystemApiResponse> call, final Throwable throwable) {
                    if (DebugMode.enabled) Log.v(TAG, "[system.onFailure]");
                    callback.onSystemError(ErrorCode.CALL_FAILURE, "Response on failure! " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Catches any Exception thrown by the caller's callback and only logs it, so a failing
     * listener does not propagate out of the Retrofit callback.
     */
    private void notifySuccess(final Callback callback, final Dispatch dispatch, final System system, final Check check) {
        try {
            if (DebugMode.enabled)
                Log.d(TAG, "[notifySuccess] dispatch " + dispatch + ", system " + system + ", check " + check);
            callback.onDispatchSuccess(dispatch, system, check);
        } catch (Exception exception) {
            Log.e(TAG, "[notifySuccess]", exception);
        }
    }

    /**
     * Same guard as notifySuccess for the error path, without the debug log.
     */
    private void notifyError(final Callback callback, final int code, final String message) {
        try {
            callback.onDispatchError(code, message);
        } catch (Exception exception) {
            Log.e(TAG, "[notifyError]", exception);
        }
    }

    private Integer getPlatformId() {
        return PLATFORM_ANDROID;
    }

    private static MelvitraRetrofitApiInterface createApiForBaseUrl(final String baseUrl) {
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(DispatchApiResponse.class, new MelvitraApiDeserializer())
                .create();
        final OkHttpClient client = new OkHttpClient.Builder()
                .build();
        return new Retrofit.Builder()
                .baseUrl(normalizedBaseUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(MelvitraRetrofitApiInterface.class);
    }

    /**
     * Retrofit requires a base URL ending in "/", so one is appended when missing, e.g. "host/api"
     * becomes "host/api/". A null input is returned unchanged.
     */
    private static String normalizedBaseUrl(final String baseUrl) {
        return baseUrl != null && !baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl;
    }
}
