/*
 * NestedScrollView whose default CoordinatorLayout behavior keeps it laid out below an
 * AppBarLayout and shrinks its top margin as the app bar collapses. Each time the app bar moves,
 * the behavior first lets ScrollingViewBehavior position the view. It then scales the margin
 * between the expanded and collapsed dimensions and writes it to the layout params.
 */
package com.zalledor.ticket.wien.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;

@CoordinatorLayout.DefaultBehavior(FloatingScrollView.Behavior.class)
public class FloatingScrollView extends NestedScrollView {

    public FloatingScrollView(Context context) {
        super(context);
    }

    public FloatingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class Behavior extends AppBarLayout.ScrollingViewBehavior {

        private static final String TAG = "FloatingScrollView";

        /**
         * -1 means not yet read; both margins are loaded from dimension resources on the first
         * change and then reused.
         */
        private int maxMargin = -1;
        private int minMargin = -1;

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            // Runs the base positioning first so the margin change applies on top of it.
            super.onDependentViewChanged(parent, child, dependency);

            // The cast requires the child to be a NestedScrollView; the dependency is an
            // AppBarLayout because the base behavior depends only on app bars.
            return setCorrectTopMargin(parent, (NestedScrollView) child, (AppBarLayout) dependency);
        }

        private boolean setCorrectTopMargin(CoordinatorLayout parent, NestedScrollView scrollView, AppBarLayout appBarLayout) {
            if (maxMargin == -1) {
                maxMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.detail_expanded_content_margin);
            }
            if (minMargin == -1) {
                minMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.detail_collapsed_content_margin);
            }

            Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);
            int toolbarHeight = toolbar != null ? toolbar.getHeight() : 0;
            // Example: bar height 256 and toolbar 56 give scrollRange 200; y 0 then gives
            // curScroll 200, fully expanded, and y -200 gives 0.
            int scrollRange = appBarLayout.getHeight() - toolbarHeight;
            int curScroll = (int) (scrollRange + appBarLayout.getY());
            // Scales the margin linearly with the remaining scroll. Example: maxMargin 40,
            // curScroll 150 and scrollRange 200 give 30. It is computed in double to avoid integer
            // truncation before the division. It never goes below the collapsed margin.
            int curMargin = Math.max(minMargin, (int) ((double) maxMargin * curScroll / scrollRange));
            Log.i(TAG, "curScroll: " + curScroll + ", scrollRange: " + scrollRange + ", curMargin: " + curMargin);

            // The view's parent must be a CoordinatorLayout for this cast, and setting the params
            // again requests a new layout with the margin.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.topMargin = curMargin;
            scrollView.setLayoutParams(layoutParams);

            return true;
        }
    }

}
