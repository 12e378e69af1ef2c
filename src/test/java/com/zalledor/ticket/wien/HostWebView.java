/*
 * Replaces WebView page loading under Robolectric. Each loadUrl keeps the shadow's own handling,
 * then asks the stub server's proxy for the page on a background thread and posts the outcome back
 * to the main looper. There, finished reports a non-200 status or a failed connection to the
 * registered WebViewClient as onReceivedError, then calls onPageFinished in every case. Request is
 * the small main-frame GET description handed over with the error.
 */
package com.zalledor.ticket.wien;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * The host's web view (named in robolectric.properties): where a device's web view fetches its page,
 * this one fetches it from the stub server and tells the page's client that it loaded or failed.
 * Robolectric draws no page.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        // Calling super first keeps ShadowWebView's own handling of the load before the fetch
        // starts.
        super.loadUrl(url, headers);
        // The fetch runs on its own thread, so loadUrl returns at once and the client callbacks
        // run only when the main looper handles the posted task.
        new Thread(() -> {
            int code;
            try {
                // The proxy URL is used as a plain prefix, so it must end ready for another query
                // parameter; the page URL is UTF-8 encoded into it.
                HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.server().proxyUrl() + "name=WebView&url="
                        + URLEncoder.encode(url, StandardCharsets.UTF_8)).openConnection();
                // Only the status code is used; the body is never read.
                code = connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                // A server that cannot be reached becomes ERROR_CONNECT, a negative code, so it
                // also takes the error path in finished.
                code = WebViewClient.ERROR_CONNECT;
            }
            // The lambda can capture only an effectively final local, and code is assigned in two
            // branches.
            int status = code;
            new Handler(Looper.getMainLooper()).post(() -> finished(url, status));
        }).start();
    }

    /**
     * Scrolls on as a device's web view does; the host's page has no height, so this is its end.
     */
    @Implementation
    protected boolean pageDown(boolean bottom) {
        // Scrolls one view height, at least 1 pixel, so a view of height 0 still moves by 1;
        // bottom is ignored.
        view.scrollBy(0, Math.max(1, view.getHeight()));
        return true;
    }

    private void finished(String url, int status) {
        WebViewClient client = getWebViewClient();
        // With no client set there is nobody to tell, and the result is dropped.
        if (client == null) {
            return;
        }
        // Any status but 200 counts as an error; for example 404 gives error code 404 and the
        // description "HTTP 404".
        if (status != 200) {
            client.onReceivedError(view, new Request(url), new WebResourceError() {
                @Override
                public int getErrorCode() {
                    return status;
                }

                @Override
                public CharSequence getDescription() {
                    return "HTTP " + status;
                }
            });
        }
        // Also called after an error, so a client that waits for the finish callback goes on
        // either way.
        client.onPageFinished(view, url);
    }

    /**
     * Fixed answers: main frame, GET, no redirect, no gesture, no headers; only the URL varies.
     */
    private static final class Request implements WebResourceRequest {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        @Override
        public Uri getUrl() {
            return Uri.parse(url);
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
