/*
 * Wires SelectSourcesActivity's toolbar and offline-banner fields to views found by id, and clears
 * them in unbind, which throws if it is called twice.
 */
package com.zalledor.ticket.wien.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class SelectSourcesActivity_ViewBinding implements Unbinder {
    private SelectSourcesActivity target;

    @UiThread
    public SelectSourcesActivity_ViewBinding(SelectSourcesActivity target) {
        // The one-argument form searches the window's decor view, which is the root that
        // ButterKnife.bind(this) uses for an activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectSourcesActivity_ViewBinding(SelectSourcesActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvOfflineInfo = Utils.findRequiredViewAsType(source, R.id.info_offline, "field 'tvOfflineInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectSourcesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, which marks the binding as released.
        this.target = null;

        target.toolbar = null;
        target.tvOfflineInfo = null;
    }
}
