/*
 * Adds a language header and custom device, client, platform, app-version and app-build headers to
 * each request that passes through this OkHttp interceptor. The constructor reads the Android ID
 * and the package's version name and code once and keeps them in final fields. Only the language
 * is looked up again on each request. intercept copies the request with the extended header set
 * and hands the copy down the chain.
 */
package com.melvitra.support.data.webservice.interceptors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp Interceptor, which adds the Melvitra Header fields to every HTTP request.
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public final class AppHeaderInterceptor implements Interceptor {

    private static final String TAG = "AppHeaderInterceptor";

    // Sent as the melvitra-Platform-Id header on every request; kept as a string because OkHttp
    // headers take string values.
    private static final String PLATFORM_ID = "3";

    private final String deviceId;
    private final String clientId;
    private final String appVersion;
    private final String appBuild;

    /**
     * Create a simple Interceptor that adds the default Melvitra header fields,
     * based on the context data.
     */
    @SuppressWarnings("unused")
    public AppHeaderInterceptor(final Context context,
                                final String clientId) {

        this.deviceId = findDeviceId(context);
        this.clientId = clientId;
        this.appVersion = getVersionName(context);
        this.appBuild = getVersionCode(context);
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {

        final Request request = chain.request();
        final Headers headers = addDefaultHeaders(request.headers());
        // OkHttp requests are immutable, so a rebuilt copy carrying the new headers is what goes
        // on to the next interceptor or the network.
        return chain.proceed(
                request.newBuilder()
                        .headers(headers)
                        .build());
    }

    private Headers addDefaultHeaders(final Headers headers) {

        // Starts from the request's existing headers. add appends, so a header already set under
        // one of these names is sent twice, once with each value.
        final Headers.Builder builder = headers.newBuilder();
        builder.add("Accept-Language", getContentLanguage());
        builder.add("melvitra-Unique-Device-Id", getDeviceId());
        builder.add("melvitra-Client-Id", getClientId());
        builder.add("melvitra-Platform-Id", getPlatformId());

        // Null means the package lookup failed in the constructor, and the header is then left
        // out.
        if (appVersion != null) builder.add("melvitra-App-Version", appVersion);
        if (appBuild != null) builder.add("melvitra-App-Build", appBuild);

        return builder.build();
    }

    private String getClientId() {

        return this.clientId;
    }

    private String getDeviceId() {

        return this.deviceId;
    }

    @SuppressLint("HardwareIds")
    private String findDeviceId(final Context context) {

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String getPlatformId() {

        return PLATFORM_ID;
    }

    private String getContentLanguage() {

        // This is the language code only, without the region: a default locale of en_US yields
        // "en".
        return Locale.getDefault().getLanguage();
    }

    @Nullable
    private String getVersionCode(final Context context) {

        try {
            // Flag 0 requests no optional package details. Any exception, such as an unknown
            // package name, turns into null.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception exception) {
            return null;
        }
    }

    @Nullable
    private String getVersionName(final Context context) {

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception exception) {
            return null;
        }
    }
}
