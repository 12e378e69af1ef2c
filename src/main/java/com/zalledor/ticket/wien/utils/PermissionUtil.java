package com.zalledor.ticket.wien.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Checks and requests the runtime permissions the app needs.
 */
public class PermissionUtil {

    private PermissionUtil() {

    }

    /**
     * Either fine or coarse location is enough.
     */
    public static boolean checkLocationPermissions(final Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean checkStoragePermissions(final Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The result arrives in the fragment's onRequestPermissionsResult with the given request code.
     */
    public static void requestStoragePermissions(final Fragment fragment, final int requestCode) {
        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    private static boolean isGranted(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
