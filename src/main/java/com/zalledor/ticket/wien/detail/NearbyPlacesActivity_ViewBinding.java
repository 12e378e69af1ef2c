/*
 * Fills the activity's five annotated view fields by looking up their ids in a view tree, and
 * unbind sets them back to null. Each lookup goes through Butter Knife's findRequired helpers,
 * which fail when a view is missing or has the wrong type.
 */
package com.zalledor.ticket.wien.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;

public class NearbyPlacesActivity_ViewBinding implements Unbinder {
  private NearbyPlacesActivity target;

  @UiThread
  public NearbyPlacesActivity_ViewBinding(NearbyPlacesActivity target) {
    // The default tree is the window's decor view, so the content view must already be set;
    // onCreate calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearbyPlacesActivity_ViewBinding(NearbyPlacesActivity target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.view_empty, "field 'emptyView'");
    target.tvOfflineInfo = Utils.findRequiredViewAsType(source, R.id.info_offline, "field 'tvOfflineInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyPlacesActivity target = this.target;
    // A second unbind throws; target is cleared first so the binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null and must not be used.
    target.appBarLayout = null;
    target.toolbar = null;
    target.refreshLayout = null;
    target.emptyView = null;
    target.tvOfflineInfo = null;
  }
}
