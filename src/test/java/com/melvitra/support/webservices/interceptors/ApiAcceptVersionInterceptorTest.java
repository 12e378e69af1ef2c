/*
 * Sends one request through ApiAcceptVersionInterceptor to the stub server and checks that the
 * request that went out carried the given value as its Accept-Version header.
 */
package com.melvitra.support.webservices.interceptors;

import static org.junit.Assert.assertEquals;

import com.zalledor.ticket.wien.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiAcceptVersionInterceptorTest {

    @Test
    public void addsAcceptVersion() throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:" + AppHost.server().port() + "/eventalarm/api/v1/test").build();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ApiAcceptVersionInterceptor("2.1")).build();
        try (Response response = client.newCall(request).execute()) {
            // response.request() is the request after the interceptor, so the added header shows
            // here.
            assertEquals("2.1", response.request().header("Accept-Version"));
        }
    }
}
