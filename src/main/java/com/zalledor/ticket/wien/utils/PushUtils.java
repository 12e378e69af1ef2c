/*
 * Adds and removes this device's push registration through GCMHandler, keyed by the device ID and
 * the API client ID.
 */
package com.zalledor.ticket.wien.utils;

import android.app.Activity;
import android.util.Log;

import com.melvitra.android.library.cloudmessaging.GCMHandler;
import com.zalledor.ticket.wien.network.ApiConfig;

public class PushUtils {
    private final static String TAG = "PushUtils";

    /**
     * Mutable static flag read on every call and passed to both builders, so a change takes effect
     * on the next register or unregister.
     */
    public static boolean isLive = true;

    private PushUtils() {

    }

    public static void registerPush(final Activity activity) {
        Log.i(TAG, "[registerPush]");

        GCMHandler.Builder builder = new GCMHandler.Builder(isLive, DeviceUtil.getDeviceId(activity), ApiConfig.CLIENT_ID);

        GCMHandler handler = builder
            .setVersion(DeviceUtil.getVersion(activity))
            .setUid(String.valueOf(UserSettings.getUserId(activity)), UserSettings.getAuthToken(activity))
            .build();

        handler.addRegistration(activity);
    }

    public static void unregisterPush(final Activity activity) {
        Log.i(TAG, "[unregisterPush]");

        // Unregistering passes only the device and client IDs; the version, user ID and token are
        // sent only when registering.
        GCMHandler.Builder builder = new GCMHandler.Builder(isLive, DeviceUtil.getDeviceId(activity), ApiConfig.CLIENT_ID);

        GCMHandler handler = builder
            .build();

        handler.removeRegistration(activity);
    }
}
