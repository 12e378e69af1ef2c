/*
 * Connects an AlarmsFragment's view fields to the views in an inflated layout, and detaches them
 * again. The constructor looks each view up by id in the source view and assigns it to the
 * fragment. unbind must then be called once to null those fields, and a second call throws.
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

public class AlarmsFragment_ViewBinding implements Unbinder {
  private AlarmsFragment target;

  @UiThread
  public AlarmsFragment_ViewBinding(AlarmsFragment target, View source) {
    this.target = target;

    // Each required lookup throws if its id is absent from source, so the layout must contain all
    // four views.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.rvAlarms = Utils.findRequiredViewAsType(source, R.id.rv_new_alarms, "field 'rvAlarms'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.rvAlarms = null;
    target.refreshLayout = null;
    target.emptyView = null;
  }
}
