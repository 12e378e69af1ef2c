/*
 * Connects AppRateDialogFragment to its inflated layout. The constructor finds the three required
 * text views, stores them in the fragment's fields and attaches click listeners that call the
 * matching handler. unbind clears those fields and listeners again. The clicked views are kept
 * here only so unbind can detach their listeners, and unbind may run once.
 */
package com.zalledor.ticket.wien.apprate.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class AppRateDialogFragment_ViewBinding implements Unbinder {
  private AppRateDialogFragment target;

  private View rateClickTarget;
  private View laterClickTarget;
  private View neverClickTarget;

  @UiThread
  public AppRateDialogFragment_ViewBinding(final AppRateDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message naming this field and method when the id is missing
    // from the layout, and castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.dialog_rate, "field 'rateBtn' and method 'onClickedRate'");
    target.rateBtn = Utils.castView(view, R.id.dialog_rate, "field 'rateBtn'", TextView.class);
    rateClickTarget = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedRate();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_later, "field 'laterBtn' and method 'onClickedLater'");
    target.laterBtn = Utils.castView(view, R.id.dialog_later, "field 'laterBtn'", TextView.class);
    laterClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedLater();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_never, "field 'neverBtn' and method 'onClickedNever'");
    target.neverBtn = Utils.castView(view, R.id.dialog_never, "field 'neverBtn'", TextView.class);
    neverClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedNever();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppRateDialogFragment target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rateBtn = null;
    target.laterBtn = null;
    target.neverBtn = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    rateClickTarget.setOnClickListener(null);
    rateClickTarget = null;
    laterClickTarget.setOnClickListener(null);
    laterClickTarget = null;
    neverClickTarget.setOnClickListener(null);
    neverClickTarget = null;
  }
}
