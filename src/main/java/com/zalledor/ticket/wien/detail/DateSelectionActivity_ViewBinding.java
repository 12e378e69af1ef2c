/*
 * Connects DateSelectionActivity's three annotated fields to their views. Each id is looked up
 * under a root view, checked against the field's class and assigned; unbind clears the fields
 * again. The one-argument constructor uses the window's decor view as the root, so the content
 * view must already be set.
 */
package com.zalledor.ticket.wien.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;

public class DateSelectionActivity_ViewBinding implements Unbinder {
  private DateSelectionActivity target;

  @UiThread
  public DateSelectionActivity_ViewBinding(DateSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DateSelectionActivity_ViewBinding(DateSelectionActivity target, View source) {
    this.target = target;

    // If the id is absent or the view has another class, findRequiredViewAsType throws, and the
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dateSelectionRv = Utils.findRequiredViewAsType(source, R.id.rv_date_selection, "field 'dateSelectionRv'", RecyclerView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateSelectionActivity target = this.target;
    // The target is nulled before the views are cleared, so the binding can be used only once and
    // a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.dateSelectionRv = null;
    target.appBarLayout = null;
  }
}
