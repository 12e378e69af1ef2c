/*
 * Shows dialog fragments the same way each time. It opens a transaction, removes any earlier
 * dialog stored under the same tag, adds the transaction to the back stack, attaches the click
 * listener, and lets show add the new fragment and commit. showOkDialog and showDialog share
 * TAG_OK_DIALOG, so either one replaces the other. showLocationDialog uses its own tag, so it can
 * sit next to an OK dialog.
 */
package com.zalledor.ticket.wien.utils;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalledor.ticket.wien.dialog.LocationDialogFragment;
import com.zalledor.ticket.wien.dialog.OkDialogFragment;

public class DialogUtil {

    private final static String TAG_OK_DIALOG = "TAG_OK_DIALOG";
    private final static String TAG_LOCATION_DIALOG = "TAG_LOCATION_DIALOG";
    private static final String TAG_DIALOG = "TAG_DIALOG";

    public static void showOkDialog(FragmentManager fragmentManager, String title, String message, DialogInterface.OnClickListener listener) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Make sure to have only one dialog in the backstack
        Fragment prev = fragmentManager.findFragmentByTag(TAG_OK_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        // show(ft, tag) adds the fragment under the tag and commits ft. The removal and the
        // back-stack entry therefore land in the same commit, and pressing back undoes it as one
        // step.
        ft.addToBackStack(null);

        OkDialogFragment dialogFragment = OkDialogFragment.newInstance(title, message);
        dialogFragment.setOnOkClickListener(listener);
        dialogFragment.show(ft, TAG_OK_DIALOG);
    }

    /**
     * A variant with two custom button labels. The listener is still set through
     * setOnOkClickListener, and the shared tag means it replaces any open OK dialog.
     */
    public static void showDialog(FragmentManager fragmentManager, String title, String message, String button1, String button2, DialogInterface.OnClickListener listener) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Make sure to have only one dialog in the backstack
        Fragment prev = fragmentManager.findFragmentByTag(TAG_OK_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        OkDialogFragment dialogFragment = OkDialogFragment.newInstance(title, message, button1, button2);
        dialogFragment.setOnOkClickListener(listener);
        dialogFragment.show(ft, TAG_OK_DIALOG);
    }

    /**
     * The lookup and removal use TAG_LOCATION_DIALOG, so only an earlier location dialog is
     * replaced.
     */
    public static void showLocationDialog(FragmentManager fragmentManager, LocationDialogFragment.OnClickListener onClickListener) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Make sure to have only one dialog in the backstack
        Fragment prev = fragmentManager.findFragmentByTag(TAG_LOCATION_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        LocationDialogFragment dialogFragment = LocationDialogFragment.newInstance();
        dialogFragment.setOnOkClickListener(onClickListener);
        dialogFragment.show(ft, TAG_LOCATION_DIALOG);
    }
}
