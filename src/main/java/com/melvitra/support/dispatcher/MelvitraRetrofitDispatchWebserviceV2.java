/*
 * Runs the same two-step dispatch-then-system flow as the other Retrofit dispatch webservice, but
 * for an API that wraps the dispatch data in a generic ApiDetailResponse, whose detail() holds a
 * DispatchApiModel. System info is parsed into System2ApiResponse. Offline checks, timing from
 * OkHttp timestamps, the null-system fallback and the logged guarding of callback exceptions work
 * the same way. A single MelvitraApi2Deserializer instance serves both dispatch types, and base
 * URLs here must be non-null.
 */
package com.melvitra.support.dispatcher;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvitra.support.connectivity.Connectivity;
import com.melvitra.support.connectivity.ConnectivityOverwatch;
import com.melvitra.support.webservices.ApiDetailResponse;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements {@link DispatchWebservice} for Melvitra API via Retrofit 2
 */
final class MelvitraRetrofitDispatchWebserviceV2 implements DispatchWebservice {

    private static final String TAG = "MogreeRetrofitWSV2";
    /**
     * Platform id sent with every dispatch request through getPlatformId.
     */
    private static final Integer PLATFORM_ANDROID = 3;

    /**
     * Checked before each request; offline short-circuits without building Retrofit objects.
     */
    private final Connectivity connectivity;
    private final Integer clientId;

    MelvitraRetrofitDispatchWebserviceV2(final Context context, final Integer clientId) {
        connectivity = ConnectivityOverwatch.getOverwatch(context);
        this.clientId = clientId;
    }

    @Override
    public void dispatch(final String baseUrl, final Callback callback) {
        if (DebugMode.enabled) Log.d(TAG, "[dispatch] baseUrl " + baseUrl);
        // Reports NO_CONNECTION synchronously on the calling thread, before anything is enqueued.
        if (connectivity.isOffline()) {
            notifyError(callback, ErrorCode.NO_CONNECTION, "No connection to " + baseUrl);
        } else {
            // The response type is the generic wrapper, so the success flag sits on the wrapper
            // and the dispatch data sits in detail().
            createApiForBaseUrl(baseUrl).dispatch(clientId, getPlatformId()).enqueue(new retrofit2.Callback<ApiDetailResponse<DispatchApiModel>>() {

                @Override
                public void onResponse(@NonNull final Call<ApiDetailResponse<DispatchApiModel>> call, @NonNull final Response<ApiDetailResponse<DispatchApiModel>> response) {
                    if (DebugMode.enabled) Log.v(TAG, "[dispatch.onResponse] " + response);
                    // Milliseconds between request sent and response received, e.g. 1000 and 1250
                    // give 250.
                    final long dispatchRequestDuration = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                    // Non-2xx responses leave body() null in Retrofit, so HTTP errors are reported
                    // as RESPONSE_NULL.
                    if (response.body() == null) {
                        notifyError(callback, ErrorCode.RESPONSE_NULL, "Response body null! " + response);
                    } else {
                        final ApiDetailResponse<DispatchApiModel> dispatchApiResponse = response.body();
                        if (dispatchApiResponse.success()) {
                            // detail() is read again in each branch below. The server URL it
                            // carries is the base for the chained system request, whose duration
                            // is added to this one.
                            system(dispatchApiResponse.detail().serverUrl(), new SystemCallback() {
                                @Override
                                public void onSystemSuccess(System system, long duration) {
                                    final long totalDuration = dispatchRequestDuration + duration;
                                    notifySuccess(callback, dispatchApiResponse.detail(), system, Checks.from(true, totalDuration));
                                }

                                @Override
                                public void onSystemError(int errorCode, String message) {
                                    // A system failure still counts as dispatch success, with a
                                    // null system and only the dispatch duration.
                                    notifySuccess(callback, dispatchApiResponse.detail(), null, Checks.from(true, dispatchRequestDuration));
                                }
                            });
                        } else {
                            // The whole wrapper's toString goes into the message, so the server's
                            // failure details appear there.
                            notifyError(callback, ErrorCode.RESPONSE_ERROR, "Response dispatch no success! " + dispatchApiResponse);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<ApiDetailResponse<DispatchApiModel>> call, @NonNull final Throwable throwable) {
                    if (DebugMode.enabled) Log.v(TAG, "[dispatch.onFailure]");
                    // Covers I/O and conversion failures raised by Retrofit; a missing throwable
                    // message shows as "null".
                    notifyError(callback, ErrorCode.CALL_FAILURE, "Response on failure! " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Same shape as dispatch, but parses into System2ApiResponse and calls the SystemCallback
     * unguarded, so an exception thrown by the callback is not caught here.
     */
    @Override
    public void system(final String baseUrl, final SystemCallback callback) {
        if (DebugMode.enabled) Log.d(TAG, "[system] baseUrl " + baseUrl);
        if (connectivity.isOffline()) {
            callback.onSystemError(ErrorCode.NO_CONNECTION, "No connection to load system for " + baseUrl);
        } else {
            createApiForBaseUrl(baseUrl).system().enqueue(new retrofit2.Callback<System2ApiResponse>() {

                @Override
                public void onResponse(@NonNull final Call<System2ApiResponse> call, @NonNull final Response<System2ApiResponse> response) {
                    if (DebugMode.enabled) Log.v(TAG, "[system.onResponse]");
                    final long duration = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                    if (response.body() == null) {
                        callback.onSystemError(ErrorCode.RESPONSE_NULL, "Response body null! " + response);
                    } else {
                        final System2ApiResponse systemResponse = response.body();
                        // System2ApiResponse implements System and is passed through unchanged.
                        callback.onSystemSuccess(systemResponse, duration);
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<System2ApiResponse> call, @NonNull final Throwable throwable) {
                    if (DebugMode.enabled) Log.v(TAG, "[system.onFailure]");
                    callback.onSystemError(ErrorCode.CALL_FAILURE, "Response on failure! " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Logs rather than propagates exceptions from the caller's callback, so a failing listener
     * stays inside this method.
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
     * Same exception guard for the error path.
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

    /**
     * Built afresh on every call. One deserializer instance is registered for both
     * DispatchApiResponse and DispatchApiModel, so it handles either target type.
     */
    private static MelvitraRetrofitApiInterfaceV2 createApiForBaseUrl(final String baseUrl) {
        final MelvitraApi2Deserializer deserializer = new MelvitraApi2Deserializer();
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(DispatchApiResponse.class, deserializer)
                .registerTypeAdapter(DispatchApiModel.class, deserializer)
                .create();
        final OkHttpClient client = new OkHttpClient.Builder()
                .build();
        return new Retrofit.Builder()
                .baseUrl(normalizedBaseUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(MelvitraRetrofitApiInterfaceV2.class);
    }

    /**
     * baseUrl must not be null: endsWith is called unconditionally and would throw
     * NullPointerException. A trailing "/" is added for Retrofit, e.g. "host/api" becomes
     * "host/api/".
     */
    @NonNull
    private static String normalizedBaseUrl(@NonNull final String baseUrl) {
        return !baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl;
    }
}
