/*
 * Assigns FullscreenMapActivity's toolbar, appBarLayout and mapView fields from views found under
 * a root view, which is the window's decor view when only the activity is given. unbind clears
 * those fields.
 */
package com.zalledor.ticket.wien.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;

public class FullscreenMapActivity_ViewBinding implements Unbinder {
  private FullscreenMapActivity target;

  @UiThread
  public FullscreenMapActivity_ViewBinding(FullscreenMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullscreenMapActivity_ViewBinding(FullscreenMapActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class. The
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.view_map, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullscreenMapActivity target = this.target;
    // The target is nulled before the views are cleared, so a second unbind is rejected here
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBarLayout = null;
    target.mapView = null;
  }
}
