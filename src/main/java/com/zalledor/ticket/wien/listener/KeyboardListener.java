package com.zalledor.ticket.wien.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Listener to capture keyboard shown / hidden events
 */

public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Height changes below this many pixels are treated as layout noise, not as the keyboard
     * opening or closing.
     */
    final int MIN_KEYBOARD_HEIGHT_PX = 150;

    private final View decorView;
    private final Activity activity;
    private int lastVisibleDecorViewHeight;
    private final Rect windowVisibleDisplayFrame = new Rect();
    private final KeyboardListenerCallback listener;

    public KeyboardListener(final Activity activity, final View decorView, final KeyboardListenerCallback listener) {
        this.decorView = decorView;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // Get current size of app's content area
        decorView.getRootView().getHeight();
        decorView.getHeight();

        // The visible frame shrinks by the keyboard height while the keyboard is open, so its
        // height drives the decision.
        decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
        final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

        // Decide whether keyboard is visible or not
        if (lastVisibleDecorViewHeight != 0) {
            // The first layout only records a baseline, because a zero height means no earlier
            // value exists to compare with.
            if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                // Calculate current keyboard height (this includes also navigation bar height when in fullscreen mode)
                int currentKeyboardHeight = getSoftButtonsBarHeight() - windowVisibleDisplayFrame.bottom;
                // Notify listener about keyboard being shown
                listener.onKeyboardShown(currentKeyboardHeight, windowVisibleDisplayFrame.bottom);
            } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                // Notify listener about keyboard being hidden
                listener.onKeyboardHidden();
            }
        }
        // Save current height for later comparison
        lastVisibleDecorViewHeight = visibleDecorViewHeight;
    }

    /**
     * Detects and returns the real size of the screen without status bars
     */
    private int getSoftButtonsBarHeight() {
        int screenHeight = 0;
        if (activity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        } else {
            // Without an activity, the decor view height stands in for the screen height.
            screenHeight = decorView.getHeight();
        }
        return screenHeight;
    }

    public interface KeyboardListenerCallback {
        void onKeyboardShown(int keyboardHeight, int bottom);

        void onKeyboardHidden();
    }
}
