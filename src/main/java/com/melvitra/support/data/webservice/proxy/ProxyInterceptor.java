package com.melvitra.support.data.webservice.proxy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp Interceptor, which redirects every HTTP request through a tracking proxy.
 *
 * <p>Only used <b>for DEBUG builds</b></p>
 *
 * <p>Usage: create an instance of the interceptor and add it like any other interceptor.
 * The interceptor internally checks, whether the
 * <b>debug flag is true</b>. In this case the proxy interceptor will modify the request, by adding
 * modified URL and otherwise leave the method and body of the request unmodified.</p>
 *
 * <p>If disabled by the debug flag, the interceptor does not modify the request at all.</p>
 *
 * <p>The proxy URL can be adjusted by using the constructor taking a custom proxy URL.</p>
 */
public final class ProxyInterceptor implements Interceptor {

    private static final String TAG = "ProxyInterceptor";

    /**
     * Default target when no custom proxy URL is given; it ends in '?' so proxyUrl can append
     * query parameters directly.
     */
    private static final String URL_PROXY = "https://t1.proxy.example/proxy/api/v1/track?";

    /**
     * System property that replaces the default proxy URL, e.g. with a stub server on this machine.
     */
    public static final String PROXY_URL_PROPERTY = "melvitra.proxy";

    private final String logTag;

    private final String urlProxy;

    private final boolean isEnabled;

    /**
     * Constructor
     *
     * @param tag a free-text log-override for the tracker
     */
    public ProxyInterceptor(final Context context, final String tag) {
        this(context, tag, null);
    }

    /**
     * Constructor taking a custom proxy URL (debug version only)
     *
     * @param tag      a free-text log-override for the tracker
     * @param urlProxy null or custom proxy URL
     */
    public ProxyInterceptor(final Context context, final String tag, final String urlProxy) {
        this.logTag = encodeLogTag(tag);
        // Null or empty custom URL falls back to the property or the default; a custom URL must itself end ready
        // for "name=" to be appended.
        this.urlProxy = (TextUtils.isEmpty(urlProxy)) ? System.getProperty(PROXY_URL_PROPERTY, URL_PROXY) : urlProxy;
        // Decided once at construction from the app's BuildConfig.DEBUG; later changes are not
        // seen.
        this.isEnabled = isDebuggable(context);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public Response intercept(final Chain chain) throws IOException {

        if (isEnabled) {
            final Request originalRequest = chain.request();
            final String method = originalRequest.method();
            final RequestBody body = originalRequest.body();
            final HttpUrl originalUrl = chain.request().url();
            final Request.Builder builder = originalRequest.newBuilder();
            // Replaces the whole URL with the proxy URL; the original URL travels only as the
            // encoded url parameter.
            builder.url(proxyUrl(originalUrl.toString()));
            // Method and body are set again explicitly so they match the original request.
            builder.method(method, body);
            final Request request = builder.build();
            return chain.proceed(request);
        } else {
            return chain.proceed(chain.request());
        }
    }

    /**
     * Builds the proxy URL for the given request URL
     */
    private String proxyUrl(final String url) throws UnsupportedEncodingException {

        return this.urlProxy + "name=" + this.logTag + "&url=" + URLEncoder.encode(url, "UTF-8");
    }

    /**
     * Initialise the URLEncoded versions
     */
    private String encodeLogTag(final String logTag) {

        // Null or empty tag falls back to the default name so the name parameter is never empty.
        String tag = (logTag == null || logTag.length() == 0) ? "Unnamed-ProxyInterceptor" : logTag;
        try {
            // Encoded once here so proxyUrl can insert it unchanged.
            tag = URLEncoder.encode(tag, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            tag = "Unnamed-ProxyInterceptor";
        }
        return tag;
    }

    private static boolean isDebuggable(final Context context) {

        // Any failure, including a missing BuildConfig class or a non-Boolean field, disables the
        // proxy.
        try {
            final Object value = getBuildConfigValue(context, "DEBUG");
            if (value instanceof Boolean) {
                return (boolean) value;
            } else {
                return false;
            }
        } catch (Exception | Error e) {
            Log.e(TAG, "[isDebuggable]", e);
            return false;
        }
    }

    /**
     * Get any value of BuildConfig via Java reflection.
     */
    @SuppressWarnings("SameParameterValue")
    private static Object getBuildConfigValue(final Context context, final String fieldName) {

        try {
            // Looks up BuildConfig in the app's package name; if the build uses a different
            // namespace the class is not found and null is returned.
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (Exception e) {
            Log.e(TAG, "[getBuildConfigValue]", e);
            return null;
        }
    }
}
