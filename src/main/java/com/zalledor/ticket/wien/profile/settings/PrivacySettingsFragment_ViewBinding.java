/*
 * Wires PrivacySettingsFragment's annotated fields and handler methods to its inflated layout. The
 * constructor looks up each view by id, fails if any is missing or of the wrong type, stores it in
 * the fragment and attaches click or checked-change listeners that call the fragment's handlers,
 * keeping its own reference to each view it set a listener on. unbind undoes all of this exactly
 * once: it nulls the fragment's fields, removes the listeners and drops its references, and a
 * second call throws.
 */
package com.zalledor.ticket.wien.profile.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class PrivacySettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private PrivacySettingsFragment target;

  /**
   * Holds the edit row so unbind can remove its click listener; the fields below keep the delete,
   * data and use rows and the push, analytics and crash switches in the same way.
   */
  private View view7f0800b5;

  private View view7f0800b4;

  private View view7f0800b3;

  private View view7f0800b7;

  private View view7f080170;

  private View view7f08016e;

  private View view7f08016f;

  @UiThread
  public PrivacySettingsFragment_ViewBinding(PrivacySettingsFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the view is absent or not of the given type; the quoted text names the field in
    // that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container_privacy_edit, "field 'containerEdit' and method 'onClickedEdit'");
    target.containerEdit = view;
    view7f0800b5 = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick, so a double
    // tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedEdit(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_privacy_delete, "field 'containerDelete' and method 'onClickedDelete'");
    target.containerDelete = view;
    view7f0800b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedDelete(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_privacy_data, "field 'containerData' and method 'onClickedData'");
    target.containerData = view;
    view7f0800b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedData(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_privacy_use, "field 'containerUse' and method 'onClickedUse'");
    target.containerUse = view;
    view7f0800b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedUse(clicked);
      }
    });
    // This row has no handler, so no view reference is kept for it and unbind only nulls the
    // field.
    target.containerPush = Utils.findRequiredView(source, R.id.container_privacy_push, "field 'containerPush'");
    view = Utils.findRequiredView(source, R.id.privacy_switch_push, "field 'pushSwitch' and method 'onCheckChangedPush'");
    // The view is first found untyped and then cast, so the untyped reference stays available for
    // unbind.
    target.pushSwitch = Utils.castView(view, R.id.privacy_switch_push, "field 'pushSwitch'", Switch.class);
    view7f080170 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckChangedPush(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_switch_analytics, "field 'analyticsSwitch' and method 'onCheckChangedAnalytics'");
    target.analyticsSwitch = Utils.castView(view, R.id.privacy_switch_analytics, "field 'analyticsSwitch'", Switch.class);
    view7f08016e = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckChangedAnalytics(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_switch_crash, "field 'crashSwitch' and method 'onCheckChangedCrash'");
    target.crashSwitch = Utils.castView(view, R.id.privacy_switch_crash, "field 'crashSwitch'", Switch.class);
    view7f08016f = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckChangedCrash(buttonView, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySettingsFragment target = this.target;
    // A second unbind fails here instead of dereferencing views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above catches any later call even if the steps below throw.
    this.target = null;

    target.toolbar = null;
    target.titleTv = null;
    target.containerEdit = null;
    target.containerDelete = null;
    target.containerData = null;
    target.containerUse = null;
    target.containerPush = null;
    target.pushSwitch = null;
    target.analyticsSwitch = null;
    target.crashSwitch = null;

    // Removing the listeners drops their hold on the fragment, which they reach through target.
    view7f0800b5.setOnClickListener(null);
    view7f0800b5 = null;
    view7f0800b4.setOnClickListener(null);
    view7f0800b4 = null;
    view7f0800b3.setOnClickListener(null);
    view7f0800b3 = null;
    view7f0800b7.setOnClickListener(null);
    view7f0800b7 = null;
    ((CompoundButton) view7f080170).setOnCheckedChangeListener(null);
    view7f080170 = null;
    ((CompoundButton) view7f08016e).setOnCheckedChangeListener(null);
    view7f08016e = null;
    ((CompoundButton) view7f08016f).setOnCheckedChangeListener(null);
    view7f08016f = null;
  }
}
