/*
 * Checks ProxyInterceptor with two contexts. Under the app's own package, the request is
 * redirected to the stub server's proxy URL with the name and the URL-encoded original URL as
 * query. Under a context that reports another package name, the URL is left as it is. Both
 * requests must be answered with 200.
 */
package com.melvitra.support.data.webservice.proxy;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.zalledor.ticket.wien.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ProxyInterceptorTest {

    private static String sentTo(Context context, String url) throws IOException {
        // "Api" is the name that appears as name=Api in the rewritten URL.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ProxyInterceptor(context, "Api")).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.request().url().toString();
        }
    }

    @Test
    public void debugBuildGoesThroughTheProxyOthersDirect() throws IOException {
        String proxy = AppHost.server().proxyUrl();
        String original = "http://backend.example/eventalarm/api/v1/test";

        assertEquals(proxy + "name=Api&url=" + URLEncoder.encode(original, "UTF-8"),
                sentTo(RuntimeEnvironment.getApplication(), original));

        // A package without a debug BuildConfig: the request is left as it is.
        Context release = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.melvitra.support";
            }
        };
        // The direct request goes to the stub server itself, so it can still be answered with 200.
        String direct = "http://127.0.0.1:" + AppHost.server().port() + "/eventalarm/api/v1/test";
        assertEquals(direct, sentTo(release, direct));
    }
}
