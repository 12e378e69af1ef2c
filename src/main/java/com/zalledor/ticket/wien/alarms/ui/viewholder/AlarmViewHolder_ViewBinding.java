/*
 * Connects an AlarmViewHolder to its row layout. The constructor resolves the seven bound views
 * into the holder's fields and attaches listeners: a click on alarm_root calls onClickedAlarm, a
 * long press on it calls onLongClickedAlarm, and a click on action_delete calls onClickedDelete.
 * The two clickable views are also kept here, so unbind can detach their listeners after clearing
 * the holder's fields. unbind works once and throws on a second call.
 */
package com.zalledor.ticket.wien.alarms.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.widgets.RoundedImageView;

public class AlarmViewHolder_ViewBinding implements Unbinder {
  private AlarmViewHolder target;

  private View view7f080045;

  private View view7f080031;

  @UiThread
  public AlarmViewHolder_ViewBinding(final AlarmViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is missing from source or, for typed lookups, when
    // the view is of another class.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvNumEvents = Utils.findRequiredViewAsType(source, R.id.tv_num_new_events, "field 'tvNumEvents'", TextView.class);
    // One view carries three bindings, and the description string lists them for the error raised
    // when the view is missing.
    view = Utils.findRequiredView(source, R.id.alarm_root, "field 'root', method 'onClickedAlarm', and method 'onLongClickedAlarm'");
    target.root = view;
    view7f080045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedAlarm(p0);
      }
    });
    // Unlike the click listeners, the long-press listener is not debounced. Its return value
    // passes through unchanged, so the holder decides whether the press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickedAlarm();
      }
    });
    target.unread = Utils.findRequiredViewAsType(source, R.id.unread_dot, "field 'unread'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.action_delete, "field 'deleteAction' and method 'onClickedDelete'");
    target.deleteAction = view;
    view7f080031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedDelete();
      }
    });
    target.alarmImage = Utils.findRequiredViewAsType(source, R.id.image_alarm, "field 'alarmImage'", RoundedImageView.class);
    // Looked up as a plain View, since the holder only changes its visibility.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmViewHolder target = this.target;
    // target also serves as the bound flag: null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvNumEvents = null;
    target.root = null;
    target.unread = null;
    target.deleteAction = null;
    target.alarmImage = null;
    target.separator = null;

    // alarm_root holds both a click and a long-click listener, so both are detached here.
    view7f080045.setOnClickListener(null);
    view7f080045.setOnLongClickListener(null);
    view7f080045 = null;
    view7f080031.setOnClickListener(null);
    view7f080031 = null;
  }
}
