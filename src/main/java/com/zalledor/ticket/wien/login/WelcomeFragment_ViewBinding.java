/*
 * Binds five WelcomeFragment fields to views inside the given root view and connects the Done
 * button to onClickedDone through a debouncing click listener. unbind clears those fields,
 * detaches the listener and may be called only once; a second call throws.
 */
package com.zalledor.ticket.wien.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
  private WelcomeFragment target;

  /**
   * Holds the Done button, which has no field in the fragment, so unbind can still remove its
   * listener.
   */
  private View view2131230825;

  @UiThread
  public WelcomeFragment_ViewBinding(final WelcomeFragment target, View source) {
    this.target = target;

    View view;
    target.profileIv = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'profileIv'", ImageView.class);
    target.profileContainer = Utils.findRequiredView(source, R.id.container_profile, "field 'profileContainer'");
    target.profileDummyIv = Utils.findRequiredViewAsType(source, R.id.iv_profile_dummy, "field 'profileDummyIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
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
    WelcomeFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-cleared button
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileIv = null;
    target.profileContainer = null;
    target.profileDummyIv = null;
    target.nameTv = null;
    target.progress = null;

    view2131230825.setOnClickListener(null);
    view2131230825 = null;
  }
}
