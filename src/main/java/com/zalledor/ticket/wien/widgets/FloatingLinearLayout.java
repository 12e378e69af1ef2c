/*
 * LinearLayout whose default CoordinatorLayout behavior plays a scale animation on it as a sibling
 * AppBarLayout scrolls. The behavior computes how far the app bar is still expanded above its
 * toolbar and compares that with half the child's height. isViewVisible makes an animation start
 * only when that comparison crosses over. The animations are loaded on the first change, from the
 * parent's context.
 */
package com.zalledor.ticket.wien.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;

@CoordinatorLayout.DefaultBehavior(FloatingLinearLayout.Behavior.class)
public class FloatingLinearLayout extends LinearLayout {

    public FloatingLinearLayout(Context context) {
        super(context);
    }

    public FloatingLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FloatingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static class Behavior extends CoordinatorLayout.Behavior<LinearLayout> {

        private static final String TAG = "FloatingLinearLayout";

        private Animation showAnimation;
        private Animation hideAnimation;

        /**
         * Starts true, so the first animation that can play is scale_up, once curScroll exceeds
         * half the child's height.
         */
        private boolean isViewVisible = true;

        private void initAnimations(Context context) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_down);
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_up);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
            return dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
            if (!(dependency instanceof AppBarLayout)) {
                return false;
            }

            // Loaded here rather than in a constructor because the behavior only gets a context
            // through this callback.
            if (hideAnimation == null || showAnimation == null) {
                initAnimations(parent.getContext());
            }

            AppBarLayout appBarLayout = (AppBarLayout) dependency;

            Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);
            // With no view of id toolbar, the whole app bar height counts as scroll range.
            int toolbarHeight = toolbar != null ? toolbar.getHeight() : 0;
            int scrollRange = appBarLayout.getHeight() - toolbarHeight;
            // Example: bar height 300 and toolbar 56 give scrollRange 244; with the bar moved to y
            // -200, curScroll is 44.
            int curScroll = (int) (scrollRange + appBarLayout.getY());

            Log.i(TAG, "y: " + appBarLayout.getY() + ", scrollRange: " + scrollRange);

            // Continuing the example with a child 100 high, half is 50. curScroll 44 with the flag
            // false plays scale_down and sets it true, and curScroll 60 with the flag true plays
            // scale_up and sets it false. Exactly 50 changes nothing.
            if (!isViewVisible && curScroll < child.getHeight() / 2) {
                child.startAnimation(hideAnimation);
                isViewVisible = true;
            } else if (isViewVisible && curScroll > child.getHeight() / 2) {
                child.startAnimation(showAnimation);
                isViewVisible = false;
            }
            // Returns true for any AppBarLayout change, telling the CoordinatorLayout the child
            // was affected.
            return true;
        }
    }
}
