/*
 * Finds the carousel, the text title and the image title in the row and assigns them to the
 * holder's fields. No click handlers are attached. unbind nulls the three fields and can run only
 * once; a second call throws IllegalStateException.
 */
package com.zalledor.ticket.wien.events.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class LooseEventsViewholder_ViewBinding implements Unbinder {

    private LooseEventsViewholder target;

    @UiThread
    public LooseEventsViewholder_ViewBinding(LooseEventsViewholder target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name if the view is missing or of the wrong
        // type.
        target.looseEventsRv = Utils.findRequiredViewAsType(source, R.id.rv_loose_events, "field 'looseEventsRv'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivFeaturedTitle = Utils.findRequiredViewAsType(source, R.id.iv_featured_title, "field 'ivFeaturedTitle'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LooseEventsViewholder target = this.target;
        // Clearing target first makes any later unbind throw here instead of writing into a
        // released holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.looseEventsRv = null;
        target.tvTitle = null;
        target.ivFeaturedTitle = null;
    }
}
