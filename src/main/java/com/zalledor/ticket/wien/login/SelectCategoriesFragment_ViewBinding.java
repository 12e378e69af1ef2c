/*
 * Binds three SelectCategoriesFragment fields to views inside the given root view and connects the
 * Done button to onClickedDone through a debouncing click listener. unbind clears the fields,
 * detaches the listener and may be called only once; a second call throws.
 */
package com.zalledor.ticket.wien.login;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class SelectCategoriesFragment_ViewBinding implements Unbinder {
  private SelectCategoriesFragment target;

  /**
   * Holds the Done button, which has no field in the fragment, so unbind can still remove its
   * listener.
   */
  private View view2131230825;

  @UiThread
  public SelectCategoriesFragment_ViewBinding(final SelectCategoriesFragment target,
      View source) {
    this.target = target;

    View view;
    target.categoryContainer = Utils.findRequiredView(source, R.id.container_categories, "field 'categoryContainer'");
    target.categoryRv = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'categoryRv'", RecyclerView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    // The description names only the method because no field receives this view.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onClickedDone'");
    view2131230825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCategoriesFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-cleared button
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryContainer = null;
    target.categoryRv = null;
    target.progress = null;

    view2131230825.setOnClickListener(null);
    view2131230825 = null;
  }
}
