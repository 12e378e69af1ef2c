/*
 * Decides when to ask the user to rate the app and shows the rating dialog. appLaunched counts
 * launches and records the first launch time in the "apprater" preferences, and shows the dialog
 * once there have been at least 15 launches and at least 5 days have passed since the first
 * launch. Choosing never in the dialog stores a flag that makes every later appLaunched call
 * return at once. The static editor set by appLaunched is shared with the dialog's never callback.
 */
package com.zalledor.ticket.wien.apprate;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalledor.ticket.wien.apprate.ui.AppRateDialogFragment;

public class AppRater {
    private static final String TAG_RATER_DIALOG = "TAG_RATER_DIALOG";

    private final static String PREF_FILE = "apprater";
    private final static String KEY_LAUNCH_COUNT = "launch_count";
    private final static String KEY_DATE_FIRSTLAUNCH = "date_firstlaunch";
    private final static String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    /**
     * Editor from the most recent appLaunched call; the never callback writes through it, so if
     * showRateDialog runs before any appLaunched, choosing never stores nothing.
     */
    private static SharedPreferences.Editor editor;

    private static final int DAYS_UNTIL_PROMPT = 5;
    private static final int LAUNCHES_UNTIL_PROMPT = 15;

    /**
     * Call this in the main activity to increment launch count and check if it
     * is time to show the rater.
     *
     * @param mContext Context to access shared preferences
     */
    public static void appLaunched(Context mContext, FragmentManager fm) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_FILE, 0);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }

        editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        editor.putLong(KEY_LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(KEY_DATE_FIRSTLAUNCH, 0);
        // 0 means no first-launch time is stored yet, so the current time is saved once and kept
        // on every later launch.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(KEY_DATE_FIRSTLAUNCH, date_firstLaunch);
        }

        // Check if user should be prompted
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // INTERVAL_DAY is one day in milliseconds, so 5 days add 432,000,000 ms to the
            // first-launch time.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * AlarmManager.INTERVAL_DAY)) {
                showRateDialog(mContext, fm);
            }
        }

        // apply writes the counter and first-launch time in the background; the never callback
        // later uses commit on the same editor, which writes synchronously.
        editor.apply();
    }

    public static void showRateDialog(final Context context,
                                      FragmentManager fm) {


        FragmentTransaction ft = fm.beginTransaction();
        // An earlier dialog with the same tag is removed in the same transaction, so at most one
        // rating dialog is shown.
        Fragment prev = fm.findFragmentByTag(TAG_RATER_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        // Create and show the dialog.
        AppRateDialogFragment.RateDialogClickListener listener = new AppRateDialogFragment.RateDialogClickListener() {
            @Override
            public void onClickedRate() {
                // Opens the app's store page; nothing is stored, so the dialog can appear again on
                // the next launch.
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.zalledor.ticket.wien&hl=de"));
                context.startActivity(intent);
            }

            @Override
            public void onClickedLater() {

            }

            @Override
            public void onClickedNever() {
                if (editor != null) {
                    editor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
                    editor.commit();
                }
            }
        };

        AppRateDialogFragment.newInstance(listener).show(ft, TAG_RATER_DIALOG);

    }
}
