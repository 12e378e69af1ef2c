/*
 * Dialog with rate, later and never choices that forwards the chosen one to the
 * RateDialogClickListener passed to newInstance. When onCreateView inflates the layout,
 * ButterKnife binds the three text views and their click handlers. Each handler calls the listener
 * and then dismisses. The window is made transparent and titleless when the view is created, and
 * is resized on each resume to 85% of the display width, centered.
 */
package com.zalledor.ticket.wien.apprate.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;

public class AppRateDialogFragment extends DialogFragment {
    private static final String TAG = "AppRateDialogFragment";

    @BindView(R.id.dialog_rate)
    protected TextView rateBtn;

    @BindView(R.id.dialog_later)
    protected TextView laterBtn;

    @BindView(R.id.dialog_never)
    protected TextView neverBtn;

    private RateDialogClickListener onClickListener;

    /**
     * Callbacks for the three buttons; each runs before the dialog is dismissed.
     */
    public interface RateDialogClickListener {
        void onClickedRate();

        void onClickedLater();

        void onClickedNever();
    }

    public static DialogFragment newInstance(RateDialogClickListener onClickListener) {

        AppRateDialogFragment dialog = new AppRateDialogFragment();
        // The listener is kept only in a field and is not saved in arguments, so the fragment is
        // retained: recreated with its activity, e.g. on rotation, it keeps its listener.
        dialog.onClickListener = onClickListener;
        dialog.setRetainInstance(true);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_apprate, container, false);
        ButterKnife.bind(this, view);
        // requestFeature only works before the dialog's content is set, which is why the title is
        // removed here during view creation rather than in onResume.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A tap outside the dialog does not dismiss it.
            getDialog().setCanceledOnTouchOutside(false);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        final Window window = getDialog().getWindow();
        final Point size = new Point();

        // Without a window there is nothing to size, so the layout is left as inflated.
        if (window == null) {
            return;
        }

        // Example: on a display 1080 pixels wide the dialog becomes (int)(1080 * 0.85) = 918
        // pixels wide, with height fitting its content.
        window.getWindowManager().getDefaultDisplay().getSize(size);

        window.setLayout((int) (size.x * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @OnClick(R.id.dialog_rate)
    protected void onClickedRate() {
        // Without a listener a click does nothing, not even dismissing the dialog; the same holds
        // for the other two buttons.
        if (onClickListener != null) {
            onClickListener.onClickedRate();
            dismiss();
        }
    }

    @OnClick(R.id.dialog_later)
    protected void onClickedLater() {
        if (onClickListener != null) {
            onClickListener.onClickedLater();
            dismiss();
        }
    }

    @OnClick(R.id.dialog_never)
    protected void onClickedNever() {
        if (onClickListener != null) {
            onClickListener.onClickedNever();
            dismiss();
        }
    }
}
