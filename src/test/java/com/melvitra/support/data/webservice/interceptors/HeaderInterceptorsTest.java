/*
 * Sends a request through each header interceptor to the shared stub server and reads the headers
 * of the request that went out. The first test checks the app headers: the language of the default
 * locale, the device id taken from ANDROID_ID, the client id, the platform and the build's version
 * name and code. The second test checks that the user's id and token headers appear only while the
 * callback yields a token.
 */
package com.melvitra.support.data.webservice.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorsTest {

    /** The headers of the request that reached the stub server. */
    static Headers sent(Interceptor interceptor) throws IOException {
        // AppHost.server() starts the stub server the first time it is called, so the port is
        // valid here.
        Request request = new Request.Builder().url("http://127.0.0.1:" + AppHost.server().port() + "/eventalarm/api/v1/test").build();
        try (Response response = new OkHttpClient.Builder().addInterceptor(interceptor).build().newCall(request).execute()) {
            // response.request() is the request after the interceptor ran, so it carries the
            // headers the interceptor added.
            return response.request().headers();
        }
    }

    @Test
    public void appHeadersNameDeviceClientAndApp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Fixes ANDROID_ID so that the device-id header has a known value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

        Headers headers = sent(new AppHeaderInterceptor(context, "7"));

        assertEquals(Locale.getDefault().getLanguage(), headers.get("Accept-Language"));
        assertEquals("device-1", headers.get("melvitra-Unique-Device-Id"));
        assertEquals("7", headers.get("melvitra-Client-Id"));
        // The platform id is a fixed value, not taken from the device.
        assertEquals("3", headers.get("melvitra-Platform-Id"));
        assertEquals(BuildConfig.VERSION_NAME, headers.get("melvitra-App-Version"));
        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), headers.get("melvitra-App-Build"));
    }

    @Test
    public void userHeadersOnlyWhenLoggedIn() throws IOException {
        // An array, so the callback reads whatever the test writes later. The token holds
        // non-ASCII characters, and the assertion shows they arrive unchanged.
        String[] user = {"42", "tökén"};
        UserHeaderInterceptor interceptor = new UserHeaderInterceptor(new UserHeaderInterceptor.AuthenticationCallback() {
            @Override
            public String accessId() {
                return user[0];
            }

            @Override
            public String accessToken() {
                return user[1];
            }
        });
        interceptor.disableWarningForUnsafeNonAscii(true);

        Headers headers = sent(interceptor);
        assertEquals("42", headers.get("melvitra-Access-Id"));
        assertEquals("tökén", headers.get("melvitra-Access-Token"));

        // Only the token becomes null, yet the id header disappears too: both headers depend on
        // there being a token.
        user[1] = null;
        headers = sent(interceptor);
        assertNull(headers.get("melvitra-Access-Id"));
        assertNull(headers.get("melvitra-Access-Token"));
    }
}
