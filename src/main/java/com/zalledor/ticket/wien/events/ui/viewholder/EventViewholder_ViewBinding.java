/*
 * Finds the event card's views in the row and assigns each one to the matching field of the
 * holder. Taps on the root are routed to onClickedRoot through a debouncing listener. unbind nulls
 * every bound field and detaches that listener, and a second unbind throws IllegalStateException.
 */
package com.zalledor.ticket.wien.events.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class EventViewholder_ViewBinding implements Unbinder {

    private EventViewholder target;

    /**
     * Holds the root separately because unbind nulls target.root before it detaches the listener
     * through this reference.
     */
    private View rootView;

    @UiThread
    public EventViewholder_ViewBinding(final EventViewholder target, View source) {
        this.target = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.tvNumDates = Utils.findRequiredViewAsType(source, R.id.tv_num_dates, "field 'tvNumDates'", TextView.class);
        target.containerEventData = Utils.findRequiredView(source, R.id.container_event_data, "field 'containerEventData'");
        target.ivDiscount = Utils.findRequiredViewAsType(source, R.id.event_discount, "field 'ivDiscount'", ImageView.class);

        View view;
        // Root is both a field and the tap target, so a single lookup serves both. The description
        // names both in case the lookup fails.
        view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClickedRoot'");
        target.root = view;
        rootView = view;
        // The debouncing listener ignores a tap that arrives while an earlier one is still being
        // handled, so a double tap doesn't call onClickedRoot twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedRoot();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EventViewholder target = this.target;
        // The target is cleared before anything else, so a repeated unbind fails at once instead
        // of touching already-nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
        target.tvTitle = null;
        target.tvDistance = null;
        target.tvLocation = null;
        target.tvNumDates = null;
        target.containerEventData = null;
        target.ivDiscount = null;
        target.root = null;

        rootView.setOnClickListener(null);
        rootView = null;
    }
}
