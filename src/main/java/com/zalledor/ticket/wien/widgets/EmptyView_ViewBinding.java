/*
 * Connects an EmptyView to its layout. The constructor assigns the four view fields by id and type
 * and wires clicks on the continue image to onGoToClicked, and unbind clears the fields and that
 * listener. Only the continue image is kept in a view field, because it carries the one listener
 * to remove.
 */
package com.zalledor.ticket.wien.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class EmptyView_ViewBinding implements Unbinder {
  private EmptyView target;

  private View view2131230996;

  @UiThread
  public EmptyView_ViewBinding(EmptyView target) {
    this(target, target);
  }

  @UiThread
  public EmptyView_ViewBinding(final EmptyView target, View source) {
    this.target = target;

    View view;
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'descriptionTv'", TextView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_empty_title, "field 'titleTV'", TextView.class);
    target.ivSmiley = Utils.findRequiredViewAsType(source, R.id.iv_smiley, "field 'ivSmiley'", ImageView.class);
    // Unlike the other three views, this one is found, cast and kept separately so its click
    // listener can be attached and later cleared.
    view = Utils.findRequiredView(source, R.id.iv_continue, "field 'ivContinue' and method 'onGoToClicked'");
    target.ivContinue = Utils.castView(view, R.id.iv_continue, "field 'ivContinue'", ImageView.class);
    view2131230996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through, and EmptyView hands it on to its own listener.
        target.onGoToClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyView target = this.target;
    // A second unbind throws because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTv = null;
    target.titleTV = null;
    target.ivSmiley = null;
    target.ivContinue = null;

    view2131230996.setOnClickListener(null);
    view2131230996 = null;
  }
}
