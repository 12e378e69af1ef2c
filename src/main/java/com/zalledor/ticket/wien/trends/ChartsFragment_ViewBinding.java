/*
 * Links ChartsFragment's annotated fields to views in its inflated layout. The constructor looks
 * up each id under the given root view and assigns the result, failing if a required view is
 * missing. unbind clears the same four fields and may run only once per binding; a second call
 * throws IllegalStateException.
 */
package com.zalledor.ticket.wien.trends;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.widgets.EmptyView;

public class ChartsFragment_ViewBinding implements Unbinder {
  private ChartsFragment target;

  @UiThread
  public ChartsFragment_ViewBinding(ChartsFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'emptyView'", EmptyView.class);
    target.chartsRv = Utils.findRequiredViewAsType(source, R.id.rv_charts, "field 'chartsRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChartsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind is caught by the check above.
    this.target = null;

    target.refreshLayout = null;
    target.root = null;
    target.emptyView = null;
    target.chartsRv = null;
  }
}
