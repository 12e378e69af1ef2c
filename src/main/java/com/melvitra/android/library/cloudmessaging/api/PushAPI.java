/*
 * Sends push-token and per-device setting requests to a push backend over HTTPS and reads its JSON
 * replies. The constructor builds a Config that picks live or test base URLs. It also builds an
 * OkHttpClient with a custom SSL socket factory and a proxy interceptor, plus a Gson instance, and
 * saveToken and getSettingList share these. Each call serializes a model or builds query
 * parameters, posts to an interaction or list servlet URL, and may decode the reply into
 * ApiResponse or ApiListResponse, whose success flag decides what is logged. handleToken builds
 * its own client per call, and handleSetting runs on a new background thread, so its caller gets
 * no result.
 */
package com.melvitra.android.library.cloudmessaging.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.melvitra.android.library.cloudmessaging.api.config.Config;
import com.melvitra.android.library.cloudmessaging.api.model.ApiListResponse;
import com.melvitra.android.library.cloudmessaging.api.model.ApiModel;
import com.melvitra.android.library.cloudmessaging.api.model.ApiResponse;
import com.melvitra.android.library.cloudmessaging.api.model.SavePushToken;
import com.melvitra.android.library.cloudmessaging.api.model.Setting;
import com.melvitra.android.library.cloudmessaging.api.model.SettingRequest;
import com.melvitra.android.library.cloudmessaging.api.model.TokenRequest;
import com.melvitra.android.library.sslsocketfactory.SslFactoryHelper;
import com.melvitra.support.data.webservice.proxy.ProxyInterceptor;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class PushAPI {

    private static final String TAG = "PushAPI";

    /**
     * Media type for every body posted here; bodies are either Gson JSON or an empty string.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Config config;
    /**
     * Selects live versus test URLs through config; in handleToken, true also suppresses verbose
     * logging of the token and request body.
     */
    private boolean isLiveSystem;
    private Context context;
    private OkHttpClient okHttpClient;
    private Gson gson;

    /**
     * Public entry point; passing null for client and Gson makes the private constructor build its
     * own defaults.
     */
    public PushAPI(final Context context, final boolean isLiveSystem) {
        this(context, isLiveSystem, null, null);
    }

    private PushAPI(final Context context, final boolean isLiveSystem, OkHttpClient okHttpClient, Gson gson) {
        this.config = new Config(isLiveSystem);
        this.isLiveSystem = isLiveSystem;
        this.context = context;

        if (okHttpClient == null) {
            // The SslFactoryHelper builder supplies both the socket factory and its matching trust
            // manager, since OkHttp's sslSocketFactory takes the pair together.
            final SslFactoryHelper.Builder sslFactoryHelper = new SslFactoryHelper.Builder();

            this.okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslFactoryHelper.build(), sslFactoryHelper.trustManager())
                    .addInterceptor(new ProxyInterceptor(context, TAG))
                    .build();
        }

        if (gson == null) {
            this.gson = new Gson();
        }

    }

    public final boolean sendTokenToServer(final TokenRequest tokenRequest, final int request) {
        try {

            new SavePushToken(Config.Platform.Android, tokenRequest.clientid, tokenRequest.deviceid, tokenRequest.token);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void saveToken()
    {
        try {

            final SavePushToken savePushTokenPayload = new SavePushToken(Config.Platform.Android, 1, "one-two-three", "token");

            Log.d(TAG, "[saveToken] " + savePushTokenPayload);

            RequestBody tokenRequestBody = RequestBody.create(JSON, gson.toJson(savePushTokenPayload));

            Request.Builder builder = new Request.Builder();
            builder.url(config.interactionUrlWithRequest(Config.Requests.SaveToken));
            builder.post(tokenRequestBody);
            Request httpRequest = builder.build();

            Response response = okHttpClient.newCall(httpRequest).execute();
            // The body is parsed before close(), because closing first would leave the char stream
            // unreadable.
            ApiResponse apiResponse = gson.fromJson(response.body().charStream(), ApiResponse.class);
            response.close();

            // success() holds only for status code 200; any other code, or a missing one, logs
            // code and error message instead.
            if (!apiResponse.success()) {
                Log.e(TAG, "[saveToken] Error: " + apiResponse.code() + "/" + apiResponse.error());
            } else {
                Log.d(TAG, "[saveToken] Success.");
            }
        } catch (Exception e) {
            // Network, parsing and null-body failures are all caught and logged, so the method
            // never throws to its caller.
            Log.e(TAG, "[saveToken] could not save token.", e);
        }
    }

    /**
     * Posts the Gson JSON of tokenRequest to the interaction servlet with request as the request
     * number, e.g. 200 gives base + interactionservlet?request=200. Returns true once any HTTP
     * response arrives, whatever its status code, and false only if building, sending or reading
     * throws.
     */
    public final boolean handleToken(final TokenRequest tokenRequest, final int request) {
        // The token is logged only in test mode so it stays out of production logs.
        if (!isLiveSystem) {
            Log.v(TAG, "[handleToken] " +tokenRequest + ", " + request);
        }


        try {

            // A fresh client is built for each call, with the same SSL and proxy setup as the
            // shared okHttpClient field.
            final SslFactoryHelper.Builder sslFactoryHelper = new SslFactoryHelper.Builder();
            final SSLSocketFactory sslSocketFactory = sslFactoryHelper.build();


            final OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, sslFactoryHelper.trustManager())
                    .addInterceptor(new ProxyInterceptor(context, TAG))
                    .build();

            String json = new Gson().toJson(tokenRequest);
            if (!isLiveSystem) {
                Log.v(TAG, "Request body: " + json);
            }
            RequestBody body = RequestBody.create(JSON, json);
            Request httpRequest = new Request.Builder()
                    .url(config.interactionUrlWithRequest(request))
                    .post(body)
                    .build();
            Response response = client.newCall(httpRequest).execute();

            // string() reads the whole body and closes it, so no separate close() follows.
            Log.i(TAG,"Push-Server Response: "+response.body().string());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Could not save push token", e);
        }
        return false;
    }

    /**
     * Asks the list servlet for a device's settings, with clientId and deviceId as query
     * parameters and an empty JSON-typed body. Returns the Setting entries when the reply succeeds
     * and holds at least one; returns null on an error status, an empty list or any exception, so
     * callers must check for null.
     */
    public final List<Setting> getSettingList( final int clientId,final String deviceId ) {
        try{
            // Built only for the debug log line; the values themselves travel in the URL.
            final SettingRequest settingRequest = new SettingRequest(clientId, deviceId);
            Log.d(TAG, "[getSettingList] " + settingRequest );

            RequestBody tokenRequestBody = RequestBody.create(JSON, "");

            Request.Builder builder = new Request.Builder();
            // Example: client 7 and device abc give base +
            // listservlet?request=100&clientid=7&deviceid=abc.
            builder.url(config.listUrlWithRequest(Config.Requests.GetSettingsList) + "&clientid=" + clientId + "&deviceid="+deviceId);
            builder.post(tokenRequestBody);
            Request httpRequest = builder.build();

            Response response = okHttpClient.newCall(httpRequest).execute();
            ApiListResponse apiListResponse = gson.fromJson(response.body().charStream(), ApiListResponse.class);
            response.close();

            if (!apiListResponse.success()) {
                Log.e(TAG, "[getSettingList] Error: " + apiListResponse.code() + "/" + apiListResponse.error());
            }
            else {

                Log.d(TAG, "[getSettingList] Success.");
                // list() substitutes an empty list for a null array, so size() does not throw
                // here.
                if (apiListResponse.list().size() > 0) {

                    List<Setting> settings = new ArrayList<Setting>();
                    // The array is declared Setting[], so Gson fills it with Setting objects and
                    // the instanceof check passes for each non-null entry.
                    for (ApiModel settingEntry : (List<ApiModel>) apiListResponse.list()) {
                        if(settingEntry instanceof Setting)
                            settings.add((Setting) settingEntry);
                    }
                    return settings;
                }
            }

        } catch( Exception e) {
            Log.e(TAG, "[getSettingList] Could not get Setting list");
        }
        return null;
    }

    /**
     * Posts to the interaction servlet on a new thread, so the blocking execute() stays off the
     * caller's thread. Example: request 500, client 7, device abc and id 12 give base +
     * interactionservlet?request=500&clientid=7&deviceid=abc&id=12. The reply is only logged and
     * failures are caught inside the thread, so the caller learns nothing of the outcome.
     */
    public final void handleSetting(final int clientId, final String deviceId, final String id, final int request) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    SettingRequest settingRequest = new SettingRequest(clientId, deviceId, id);
                    Log.d(TAG, "[handleSetting] " + settingRequest );

                    RequestBody tokenRequestBody = RequestBody.create(JSON, "");

                    final Request.Builder builder = new Request.Builder();
                    Log.e(TAG, "[handleSetting] requestId="+request);
                    builder.url(config.interactionUrlWithRequest(request)+ "&clientid="+clientId+"&deviceid="+deviceId+"&id="+id);
                    builder.post(tokenRequestBody);
                    Request httpRequest = builder.build();

                    Response response = okHttpClient.newCall(httpRequest).execute();
                    Log.i(TAG,"[handleSetting] Push-Server Response: "+response.body().string());

                } catch( Exception e) {
                    Log.e(TAG, "[handleSetting] Could not handle Setting");
                }
            }
        };
        thread.start();

    }

}
