/*
 * Sets up AppCompat toolbars that use a custom title TextView and an optional up-button icon.
 * setupToolbar and setupCollapsingToolbar both install the toolbar as the support action bar first
 * and then style the title. The plain toolbar is styled through its toolbar_title view. The
 * collapsing one uses the layout's title typefaces and gets extra height for the status bar. A
 * gradient from the primary to the accent color can be painted on the title once layout has given
 * it a width.
 */
package com.zalledor.ticket.wien.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public final class ToolbarUtil {
    private final static String TAG = "ToolbarUtil";

    private ToolbarUtil() {

    }

    /**
     * Reads the theme's actionBarSize in pixels, or -1 when it isn't set. A fresh TypedValue's
     * data is 0, so no extra style is applied. The TypedArray is recycled after the single read.
     */
    private static int getActionBarSize(Activity context) {
        TypedValue typedValue = new TypedValue();

        int[] textSizeAttr = new int[]{R.attr.actionBarSize};

        int indexOfAttrTextSize = 0;

        TypedArray a = context.obtainStyledAttributes(typedValue.data, textSizeAttr);

        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);

        a.recycle();

        return actionBarSize;
    }

    /**
     * NONE hides the up button; every other value turns it on and picks its icon.
     */
    public enum BackButton {
        NONE,
        DEFAULT,
        DEFAULT_BLUE,
        X
    }

    /**
     * The toolbar must contain a TextView with id toolbar_title. fixedSize also needs that view to
     * be a direct child, so its layout params cast to Toolbar.LayoutParams.
     */
    private static void initToolbarTitle(final Context context, final Toolbar toolbar, String title, boolean showGradient, boolean fixedSize) {
        final TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);

        titleTextView.setText(title);

        if (showGradient) {
            // The view's width is 0 until it is laid out, so the gradient is built in the first
            // global layout callback, which removes itself so it runs once. The colors run from
            // primary at 0 to accent at 98% of the width, and CLAMP keeps the accent to the end.
            titleTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    LinearGradient gradient = new LinearGradient(0, 0, titleTextView.getWidth(), 0, new int[]{ ContextCompat.getColor(context, R.color.colorPrimary), ContextCompat.getColor(context, R.color.colorAccent) }, new float[]{ 0, 0.98f }, Shader.TileMode.CLAMP);

                    titleTextView.getPaint().setShader(gradient);
                }
            });
        }

        if (fixedSize) {
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) titleTextView.getLayoutParams();

            lp.gravity = Gravity.CENTER_HORIZONTAL;

            titleTextView.setLayoutParams(lp);
        }

        // Requests a layout pass, which applies the changed gravity and triggers the gradient
        // listener.
        toolbar.requestLayout();
    }

    private static void addToolbarToActivity(AppCompatActivity activity, final Toolbar toolbar, final BackButton toolbarIcon) {
        activity.setSupportActionBar(toolbar);

        final ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            // Both flags follow the same rule. DEFAULT, DEFAULT_BLUE and X then swap in their
            // indicator drawable.
            actionBar.setDisplayHomeAsUpEnabled(toolbarIcon != BackButton.NONE);
            actionBar.setDisplayShowHomeEnabled(toolbarIcon != BackButton.NONE);

            if (toolbarIcon == BackButton.X) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_action_close);
            } else if (toolbarIcon == BackButton.DEFAULT_BLUE) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_action_nav_back_blue);
            } else if (toolbarIcon == BackButton.DEFAULT) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_action_nav_back);
            }

            actionBar.show();
        }
    }

    /**
     * Example: with a 168 px action bar and a 72 px status bar, the toolbar becomes 240 px high
     * with 72 px of top padding, so its content sits below the status bar. The toolbar must
     * already have layout params.
     */
    private static void addStatusbarPadding(AppCompatActivity activity, final Toolbar toolbar) {
        ViewGroup.LayoutParams ll = toolbar.getLayoutParams();

        ll.height = getActionBarSize(activity) + StatusbarUtil.getStatusBarHeight(activity);

        toolbar.setLayoutParams(ll);
        toolbar.setPadding(0, StatusbarUtil.getStatusBarHeight(activity), 0, 0);
    }

    public static void setupToolbar(AppCompatActivity activity, final Toolbar toolbar, final String title, final BackButton toolbarIcon, final boolean showGradient, final boolean fixedSize) {
        if (activity == null || toolbar == null) {
            return;
        }

        // Cleared before the toolbar becomes the action bar, so no title text is drawn beside the
        // custom title view.
        activity.setTitle(null);

        addToolbarToActivity(activity, toolbar, toolbarIcon);
        initToolbarTitle(activity, toolbar, title, showGradient, fixedSize);
    }

    /**
     * Looks the title view up in the whole activity and does nothing if it is absent. Unlike
     * initToolbarTitle, it always applies the gradient, and from API 21 it also adds letter
     * spacing.
     */
    public static void setTitle(AppCompatActivity activity, String title) {
        if (activity == null) {
            return;
        }

        final TextView tvTitle = activity.findViewById(R.id.toolbar_title);

        if (tvTitle != null) {
            tvTitle.setText(title);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tvTitle.setLetterSpacing(0.2f);
            }

            tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    LinearGradient gradient = new LinearGradient(0, 0, tvTitle.getWidth(), 0, new int[]{ ContextCompat.getColor(activity, R.color.colorPrimary), ContextCompat.getColor(activity, R.color.colorAccent) }, new float[]{ 0, 0.98f }, Shader.TileMode.CLAMP);

                    tvTitle.getPaint().setShader(gradient);
                }
            });
        }
    }

    /**
     * Sets up a collapsing toolbar with status bar padding and the condensed title typeface.
     * <p>
     * Needs the following elements in layout:
     * * <com.google.android.material.appbar.AppBarLayout>
     * * <net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout>
     * * <androidx.appcompat.widget.Toolbar>
     */
    public static void setupCollapsingToolbar(AppCompatActivity activity, final CollapsingToolbarLayout collapsingToolbarLayout, final AppBarLayout appBarLayout, final Toolbar toolbar, final String title, final BackButton icon, final ToolbarInteractionListener listener) {
        if (activity == null || collapsingToolbarLayout == null || appBarLayout == null || toolbar == null) {
            return;
        }

        // Upper-cased with the default locale; null stays null.
        final String upperTitle = title == null ? null : title.toUpperCase();

        addToolbarToActivity(activity, toolbar, icon);
        addStatusbarPadding(activity, toolbar);

        activity.setTitle(upperTitle);

        // The bold typeface is loaded from assets on each call and used for both the collapsed and
        // the expanded title.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), Constants.TYPEFACE_BOLD);

        collapsingToolbarLayout.setCollapsedTitleTypeface(tf);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.EventAlarm_Toolbar_TextView_Expanded);
        collapsingToolbarLayout.setExpandedTitleTypeface(tf);
    }

    public interface ToolbarInteractionListener {
        void onToolbarCollapsed();
        void onToolbarExpanded();
    }
}
