/*
 * OkHttp interceptor that copies each outgoing request with one extra Accept-Version header set to
 * the constructor value, then passes the copy down the chain.
 */
package com.melvitra.support.webservices.interceptors;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor to add the "Accept-Version" HTTP header to each request.
 */
public final class ApiAcceptVersionInterceptor implements Interceptor {

    private final String acceptVersion;

    public ApiAcceptVersionInterceptor(@NonNull final String acceptVersion) {
        this.acceptVersion = acceptVersion;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();

        final Headers headers = addVersionHeaders(originalRequest.headers());

        // Only the headers change; URL, method and body come over from the original through
        // newBuilder.
        Request request = originalRequest.newBuilder()
                .headers(headers)
                .build();
        return chain.proceed(request);
    }

    private Headers addVersionHeaders(Headers headers) {
        final Headers.Builder builder = headers.newBuilder();
        // Headers.Builder.add appends rather than replaces, so a request that already carries
        // Accept-Version ends up with both values.
        builder.add("Accept-Version", acceptVersion);
        return builder.build();
    }
}
