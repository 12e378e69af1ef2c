/*
 * Binds a CategoryViewHolder to its row by finding the name text and icon image in the source view
 * and storing them in the holder, and sends debounced taps on the root view to the holder's
 * onClickedCategory. unbind nulls both fields and detaches the listener, and it throws if called a
 * second time.
 */
package com.zalledor.ticket.wien.filter.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class CategoryAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private CategoryAdapter.CategoryViewHolder target;

  private View view7f08017f;

  @UiThread
  public CategoryAdapter$CategoryViewHolder_ViewBinding(final CategoryAdapter.CategoryViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivImage'", ImageView.class);
    // The root has no field in the holder, so this binding's own view field is the only reference
    // unbind can use to remove the listener.
    view = Utils.findRequiredView(source, R.id.root, "method 'onClickedCategory'");
    view7f08017f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedCategory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapter.CategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivImage = null;

    view7f08017f.setOnClickListener(null);
    view7f08017f = null;
  }
}
