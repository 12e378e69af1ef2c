/*
 * Wires an AlarmStatusViewholder to its layout. The constructor looks up three views, stores them
 * in the holder's fields and routes clicks on root_status to onClickedStatus, and unbind reverses
 * this. unbind works once, and a second call throws because target has already been cleared.
 */
package com.zalledor.ticket.wien.alarms.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class AlarmStatusViewholder_ViewBinding implements Unbinder {
  private AlarmStatusViewholder target;

  private View view7f080180;

  @UiThread
  public AlarmStatusViewholder_ViewBinding(final AlarmStatusViewholder target, View source) {
    this.target = target;

    View view;
    // The lookup fails when root_status is absent from source. The description string names the
    // field and the method in that error.
    view = Utils.findRequiredView(source, R.id.root_status, "field 'root' and method 'onClickedStatus'");
    target.root = view;
    view7f080180 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches onClickedStatus once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedStatus(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_status_title, "field 'tvTitle'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status_message, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmStatusViewholder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tvTitle = null;
    target.tvStatus = null;

    // The clicked view is kept in its own field so its listener can still be detached after the
    // holder's fields are nulled.
    view7f080180.setOnClickListener(null);
    view7f080180 = null;
  }
}
