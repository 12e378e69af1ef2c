/*
 * Binds three required views from an inflated layout into an AlarmEventsFragment, and clears them
 * again on unbind. The constructor finds each view by id and casts it, and it throws if a view is
 * absent or has another type. unbind nulls both the fields and the stored target.
 */
package com.zalledor.ticket.wien.alarms;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.widgets.EmptyView;

public class AlarmEventsFragment_ViewBinding implements Unbinder {
    private AlarmEventsFragment target;

    @UiThread
    public AlarmEventsFragment_ViewBinding(AlarmEventsFragment target, View source) {
        this.target = target;

        target.eventsRv = Utils.findRequiredViewAsType(source, R.id.rv_events, "field 'eventsRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'emptyView'", EmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmEventsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first means a second unbind meets the null check above and throws.
        this.target = null;

        target.eventsRv = null;
        target.refreshLayout = null;
        target.emptyView = null;
    }
}
