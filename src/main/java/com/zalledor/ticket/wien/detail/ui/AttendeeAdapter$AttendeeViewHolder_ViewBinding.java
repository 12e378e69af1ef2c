/*
 * Wires the attendee row's profile image view into its view holder when the holder is built, and
 * clears that reference again on unbind. Unbind may run only once, because it nulls the stored
 * target and a second call throws.
 */
package com.zalledor.ticket.wien.detail.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class AttendeeAdapter$AttendeeViewHolder_ViewBinding implements Unbinder {
  private AttendeeAdapter.AttendeeViewHolder target;

  @UiThread
  public AttendeeAdapter$AttendeeViewHolder_ViewBinding(AttendeeAdapter.AttendeeViewHolder target,
      View source) {
    this.target = target;

    // Fails at construction if the inflated layout lacks this id or the view there is not an
    // ImageView.
    target.profileImageIv = Utils.findRequiredViewAsType(source, R.id.iv_profile_image, "field 'profileImageIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendeeAdapter.AttendeeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImageIv = null;
  }
}
