/*
 * Binds the three text views of a date row to its holder and forwards taps on the row root to
 * onClickedDate through a debouncing listener, which drops rapid repeat taps. Unbind nulls the
 * fields and detaches the listener, and may be called only once.
 */
package com.zalledor.ticket.wien.detail.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class DateAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private DateAdapter.DateViewHolder target;

  /**
   * Kept so unbind can remove the click listener, since the target's fields hold no reference to
   * the root view.
   */
  private View rootView;

  @UiThread
  public DateAdapter$DateViewHolder_ViewBinding(final DateAdapter.DateViewHolder target,
      View source) {
    this.target = target;

    target.countTv = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'countTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'locationTv'", TextView.class);
    rootView = Utils.findRequiredView(source, R.id.root, "method 'onClickedDate'");
    // The listener calls through the final target parameter rather than this.target, so it keeps
    // reaching the holder until unbind detaches it.
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickedDate(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DateAdapter.DateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countTv = null;
    target.timeTv = null;
    target.locationTv = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
