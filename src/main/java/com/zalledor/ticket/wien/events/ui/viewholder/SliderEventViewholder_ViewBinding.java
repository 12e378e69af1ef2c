/*
 * Looks up the image, title, subtitle and root views of a SliderEventViewholder row in the given
 * source view and stores them in the holder's fields, and sends debounced taps on the root view to
 * the holder's onClickedRoot. unbind reverses this by nulling the holder's fields and removing the
 * root's click listener, and it can run only once per binding.
 */
package com.zalledor.ticket.wien.events.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class SliderEventViewholder_ViewBinding implements Unbinder {
  private SliderEventViewholder target;

  private View view7f08017f;

  @UiThread
  public SliderEventViewholder_ViewBinding(final SliderEventViewholder target, View source) {
    this.target = target;

    View view;
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClickedRoot'");
    target.root = view;
    // The root view is also kept here because unbind nulls target.root before it removes the
    // listener, and it still needs the view to do that.
    view7f08017f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedRoot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SliderEventViewholder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.root = null;

    view7f08017f.setOnClickListener(null);
    view7f08017f = null;
  }
}
