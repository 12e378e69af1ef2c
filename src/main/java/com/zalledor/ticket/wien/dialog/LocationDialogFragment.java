/*
 * Shows an alert saying no location is available, with ok and cancel buttons. newInstance makes a
 * fragment without arguments, and the caller then sets an OnClickListener. Ok forwards to it
 * through onOkClicked, while cancel only closes the dialog. The listener is kept in a plain field,
 * so a fragment recreated by the system has none until it is set again.
 */
package com.zalledor.ticket.wien.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalledor.ticket.wien.R;

/**
 * Tells the user that no location is available, with ok and cancel; the listener hears ok.
 */
public class LocationDialogFragment extends DialogFragment {

    /**
     * Null by default, and setting null is allowed; ok then only closes the dialog.
     */
    private OnClickListener onClickListener;

    public static LocationDialogFragment newInstance() {
        return new LocationDialogFragment();
    }

    public void setOnOkClickListener(@Nullable OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.charts_no_location)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without this check, an ok press on a dialog with no listener, such as a
                        // recreated one, would throw a NullPointerException.
                        if (onClickListener != null) {
                            onClickListener.onOkClicked();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    public interface OnClickListener {

        void onOkClicked();
    }
}
