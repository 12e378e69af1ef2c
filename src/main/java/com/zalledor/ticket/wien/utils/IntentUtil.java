package com.zalledor.ticket.wien.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.zalledor.ticket.wien.login.LoginActivity;

/**
 * Builds and starts the intents that leave the app or restart the login.
 */
public class IntentUtil {

    private static final String TAG = IntentUtil.class.getSimpleName();

    private IntentUtil() {

    }

    /**
     * A chooser of the mail apps, so starting it never fails when there is none.
     */
    public static Intent getMailIntent(final String address, final String subject, final String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(intent, null);
    }

    public static Intent getShareIntent(final String subject, final String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(intent, null);
    }

    /**
     * Opens the url in a Custom Tab, or in whatever browser takes it; an empty url is ignored.
     */
    public static void openCustomChromeTab(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "[openCustomChromeTab] no browser for " + url);
        }
    }

    /**
     * Opens the login as a new task, so the screens of the ended session are gone.
     *
     * @param showSourcesDisconnectedDialog true tells the user the session ended and the sources
     *                                      must be connected again
     */
    public static void showLogin(final Activity activity, final boolean showSourcesDisconnectedDialog) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.KEY_SHOW_SOURCES_DISCONNECTED_DIALOG, showSourcesDisconnectedDialog);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Directions from the first point to the second in a maps app or the browser.
     */
    public static void showRoute(final Context context, final double fromLatitude, final double fromLongitude,
                                 final double toLatitude, final double toLongitude) {
        Uri uri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + fromLatitude + "," + fromLongitude
                + "&destination=" + toLatitude + "," + toLongitude);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "[showRoute] no app for " + uri);
        }
    }
}
