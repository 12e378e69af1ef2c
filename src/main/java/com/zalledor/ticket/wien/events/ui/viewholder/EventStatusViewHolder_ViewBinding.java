/*
 * Binds the status row's title and status text views from the row view into the holder's fields.
 * It also routes taps on the close icon to the holder's onClickedClose. unbind undoes all of this
 * and may run only once.
 */
package com.zalledor.ticket.wien.events.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class EventStatusViewHolder_ViewBinding implements Unbinder {

    private EventStatusViewHolder target;

    /**
     * Kept so unbind can detach the click listener from the close icon; the holder itself has no
     * field for it.
     */
    private View ivClose;

    @UiThread
    public EventStatusViewHolder_ViewBinding(final EventStatusViewHolder target, View source) {
        this.target = target;

        // The quoted description is how the lookup names the field when the view is missing or has
        // the wrong type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickedClose'");
        ivClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EventStatusViewHolder target = this.target;
        // A second unbind fails here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvStatus = null;

        ivClose.setOnClickListener(null);
        ivClose = null;
    }
}
