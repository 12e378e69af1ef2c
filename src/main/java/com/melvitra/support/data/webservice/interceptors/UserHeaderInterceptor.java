package com.melvitra.support.data.webservice.interceptors;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp Interceptor, which adds the Melvitra Header fields to every HTTP request.
 * <p>
 * By default adds the following fields: {@code melvitra-Access-Id, melvitra-Access-Token}
 */
@SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
public final class UserHeaderInterceptor implements Interceptor {

    private static final String TAG = "UserHeaderInterceptor";

    // access data
    @Nullable
    private String accessId;

    @Nullable
    private String accessToken;

    // Stays true until disableWarningForUnsafeNonAscii is called, so the error is logged on every
    // request until then.
    private boolean showWarningForUnsafeNonAscii = true;

    private boolean allowUnsafeNonAsciiCharacters = false;

    private final AuthenticationCallback authenticationCallback;

    /**
     * Create a simple Interceptor that adds the default Melvitra header fields,
     * based on the context data and the authentication data.
     *
     * @param authenticationCallback provides the required data about the current authentication state
     */
    @SuppressWarnings("unused")
    public UserHeaderInterceptor(@NonNull final AuthenticationCallback authenticationCallback) {

        this.authenticationCallback = authenticationCallback;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Response intercept(@NonNull final Chain chain) throws IOException {

        // Logged per request by design of the flag, not once per instance.
        if (showWarningForUnsafeNonAscii) {
            Log.e(TAG, "To disable this warning use disableWarningForUnsafeNonAscii(allowUnsafeNonAsciiCharacters) and read about the side-effects!");
        }

        final Request request = chain.request();
        final Headers headers = addDefaultHeaders(request.headers());
        return chain.proceed(
                request.newBuilder()
                        .headers(headers)
                        .build());
    }

    private synchronized Headers addDefaultHeaders(final Headers headers) {

        final Headers.Builder builder = headers.newBuilder();
        // isLoggedIn also refreshes accessId and accessToken, so it must run before they are read
        // below.
        if (isLoggedIn()) {
            // Only reached after disableWarningForUnsafeNonAscii(true); otherwise add() is used,
            // which rejects non-ASCII values with an exception.
            if (allowUnsafeNonAsciiCharacters) {
                // NOTE: usage of addUnsafeNonAscii() is an extension for the okhttp3.Headers
                builder.addUnsafeNonAscii("melvitra-Access-Id", accessId);
                builder.addUnsafeNonAscii("melvitra-Access-Token", accessToken);

                Log.w(TAG, "[addDefaultHeaders] Possible use of unsafe characters in header.");
            } else {
                builder.add("melvitra-Access-Id", accessId);
                builder.add("melvitra-Access-Token", accessToken);
            }
        } else {
            // Without both values no access headers are sent at all; the request still proceeds.
            Log.w(TAG, "[addDefaultHeaders] user not logged in, skipping header fields.");
        }

        return builder.build();
    }

    // Stores the fetched values in fields as a side effect; addDefaultHeaders holds the lock from
    // this call to the header writes, so concurrent requests cannot mix their values.
    @SuppressWarnings("SimplifiableIfStatement") // for better redability
    private boolean isLoggedIn() {

        // load required data
        try {
            // A throwing callback is treated as logged out rather than failing the request.
            accessId = authenticationCallback.accessId();
        } catch (final Exception cause) {
            Log.w(TAG, "[isLoggedIn] error in accessId()", cause);
            accessId = null;
            return false;
        }
        try {
            accessToken = authenticationCallback.accessToken();
        } catch (final Exception cause) {
            Log.w(TAG, "[isLoggedIn] error in accessToken()", cause);
            accessToken = null;
            return false;
        }

        // check access data
        if (TextUtils.isEmpty(accessId)) return false;
        if (TextUtils.isEmpty(accessToken)) return false;

        return true;
    }

    /**
     * Disables the warning for useUnsafeNonAsciiCharacters. Read the documentation for further details.
     *
     * @param allowUnsafeNonAsciiCharacters boolean flag to enable the additional change (WARNING: At your own risk.)
     */
    public final void disableWarningForUnsafeNonAscii(final boolean allowUnsafeNonAsciiCharacters) {

        // Calling this always silences the warning, even when passing false keeps the strict ASCII
        // check.
        this.showWarningForUnsafeNonAscii = false;
        this.allowUnsafeNonAsciiCharacters = allowUnsafeNonAsciiCharacters;
    }

    // public interfaces

    public interface AuthenticationCallback {

        @Nullable
        String accessId();

        @Nullable
        String accessToken();
    }
}
