/*
 * Binds the alarm list fragment's RecyclerView, refresh layout, empty view and status container
 * from an inflated layout, and clears them on unbind. A missing view, or one of the wrong type,
 * makes the constructor throw. root is taken as a plain View, so its type is not checked. The
 * fragment reads its status texts out of root right after this binding runs.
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

public class AlarmListFragment_ViewBinding implements Unbinder {
    private AlarmListFragment target;

    @UiThread
    public AlarmListFragment_ViewBinding(AlarmListFragment target, View source) {
        this.target = target;

        target.alarmsRv = Utils.findRequiredViewAsType(source, R.id.rv_alarms, "field 'alarmsRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'emptyView'", EmptyView.class);
        // root only has to exist; findRequiredView does no cast.
        target.root = Utils.findRequiredView(source, R.id.container_status, "field 'root'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first means a second unbind throws at the null check.
        this.target = null;

        target.alarmsRv = null;
        target.refreshLayout = null;
        target.emptyView = null;
        target.root = null;
    }
}
