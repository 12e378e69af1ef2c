package com.zalledor.ticket.wien.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * Identifies this install and describes the device.
 */
public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();

    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    private DeviceUtil() {

    }

    /**
     * The ANDROID_ID, as the consent and push libraries send it, so the server sees one id per
     * device. Without one, a random id is made once and kept in the preferences.
     */
    public static String getDeviceId(final Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * The version name from the manifest, null when it cannot be read.
     */
    public static String getVersion(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "[getVersion] " + e.getMessage());
            return null;
        }
    }

    /**
     * Device model, Android version and app version, set below the text of support mails.
     */
    public static String getDeviceData(final Context context) {
        return "\n\n--\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nApp: " + getVersion(context);
    }
}
