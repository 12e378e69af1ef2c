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
 * Dialog with a title, a message and an ok button, optionally a second button that only closes
 * it. Every button closes the dialog; the listener hears the first one.
 */
public class OkDialogFragment extends DialogFragment {

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_BUTTON_POSITIVE = "KEY_BUTTON_POSITIVE";
    private static final String KEY_BUTTON_NEGATIVE = "KEY_BUTTON_NEGATIVE";

    /**
     * Not kept across a recreation: a restored dialog only closes.
     */
    private DialogInterface.OnClickListener onOkClickListener;

    public static OkDialogFragment newInstance(String title, String message) {
        return newInstance(title, message, null, null);
    }

    /**
     * A null positive text shows the standard ok; a null negative text shows no second button.
     */
    public static OkDialogFragment newInstance(String title, String message, String positiveButton, String negativeButton) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_BUTTON_POSITIVE, positiveButton);
        args.putString(KEY_BUTTON_NEGATIVE, negativeButton);
        OkDialogFragment fragment = new OkDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnOkClickListener(@Nullable DialogInterface.OnClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String positiveButton = args.getString(KEY_BUTTON_POSITIVE);
        String negativeButton = args.getString(KEY_BUTTON_NEGATIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_MESSAGE))
                .setPositiveButton(positiveButton != null ? positiveButton : getString(R.string.dialog_ok), onOkClickListener);
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, null);
        }
        return builder.create();
    }
}
