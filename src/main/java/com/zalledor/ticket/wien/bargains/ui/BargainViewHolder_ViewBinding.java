/*
 * Connects BargainViewHolder's annotated fields and its root click to views in the row layout, and
 * undoes that in unbind. The constructor looks up each view by id, checks its type and assigns it
 * to the matching field. It then sets a click listener on the root view that calls onClickedRoot.
 * unbind nulls the fields and removes that listener, and it can run only once per binding.
 */
package com.zalledor.ticket.wien.bargains.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class BargainViewHolder_ViewBinding implements Unbinder {
    /**
     * Held only between binding and unbind; null afterwards marks the bindings as cleared.
     */
    private BargainViewHolder target;

    /**
     * Kept only so unbind can remove the click listener from the root view.
     */
    private View rootView;

    @UiThread
    public BargainViewHolder_ViewBinding(final BargainViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and the quoted field name
        // goes into the message. These first two fields are plain View, so they need no cast.
        view = Utils.findRequiredView(source, R.id.container_event_data, "field 'containerEventData'");
        target.containerEventData = view;
        view = Utils.findRequiredView(source, R.id.card_event_data, "field 'cardEvent'");
        target.cardEvent = view;
        view = Utils.findRequiredView(source, R.id.bargain_day, "field 'tvDay'");
        // castView throws if the view is not of the given class. For example, bargain_day must be
        // a TextView to be assigned to tvDay.
        target.tvDay = Utils.castView(view, R.id.bargain_day, "field 'tvDay'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bargain_hours, "field 'tvHour'");
        target.tvHour = Utils.castView(view, R.id.bargain_hours, "field 'tvHour'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bargain_minutes, "field 'tvMinutes'");
        target.tvMinutes = Utils.castView(view, R.id.bargain_minutes, "field 'tvMinutes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
        target.ivImage = Utils.castView(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.bargain_title, "field 'tvTitle'");
        target.tvTitle = Utils.castView(view, R.id.bargain_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bargain_location, "field 'tvLocation'");
        target.tvLocation = Utils.castView(view, R.id.bargain_location, "field 'tvLocation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bargain_discount, "field 'ivDiscount'");
        target.ivDiscount = Utils.castView(view, R.id.bargain_discount, "field 'ivDiscount'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.container_image, "field 'imageContainer'");
        target.imageContainer = Utils.castView(view, R.id.container_image, "field 'imageContainer'", FrameLayout.class);
        // The root view is looked up only to attach the click handler; the holder has no field for
        // it.
        view = Utils.findRequiredView(source, R.id.root, "method 'onClickedRoot'");
        rootView = view;
        // A debouncing listener is used, so quick repeat taps on the row don't each reach
        // onClickedRoot.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedRoot(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BargainViewHolder target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so if a later step throws, the next call still sees the
        // binding as cleared.
        this.target = null;

        target.containerEventData = null;
        target.cardEvent = null;
        target.tvDay = null;
        target.tvHour = null;
        target.tvMinutes = null;
        target.ivImage = null;
        target.tvTitle = null;
        target.tvLocation = null;
        target.ivDiscount = null;
        target.imageContainer = null;

        // Removing the listener stops clicks made after unbind from reaching the holder.
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
