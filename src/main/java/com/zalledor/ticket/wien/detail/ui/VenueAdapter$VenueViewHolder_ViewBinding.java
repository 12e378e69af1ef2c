/*
 * Connects a venue row's thumbnail and three text views to its holder and routes taps. A tap on
 * the whole row goes to onClickeVenue with the view, and a tap on the route button goes to
 * onClickedRoute. Both use debouncing listeners that drop quick repeat taps. Unbind clears the
 * fields and both listeners, and throws if called twice.
 */
package com.zalledor.ticket.wien.detail.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class VenueAdapter$VenueViewHolder_ViewBinding implements Unbinder {
  private VenueAdapter.VenueViewHolder target;

  /**
   * rootView and btnRouteView are kept only so unbind can detach their listeners.
   */
  private View rootView;

  private View btnRouteView;

  @UiThread
  public VenueAdapter$VenueViewHolder_ViewBinding(final VenueAdapter.VenueViewHolder target,
      View source) {
    this.target = target;

    target.thumbnailIv = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'thumbnailIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'locationTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'distanceTv'", TextView.class);
    rootView = Utils.findRequiredView(source, R.id.root, "method 'onClickeVenue'");
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickeVenue(view);
      }
    });
    // The route button sits inside the row but has its own listener, so a tap on it goes to
    // onClickedRoute and not to the row handler.
    btnRouteView = Utils.findRequiredView(source, R.id.btn_route, "method 'onClickedRoute'");
    btnRouteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickedRoute();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VenueAdapter.VenueViewHolder target = this.target;
    // Nulling the target first makes a second call fail here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailIv = null;
    target.nameTv = null;
    target.locationTv = null;
    target.distanceTv = null;

    rootView.setOnClickListener(null);
    rootView = null;
    btnRouteView.setOnClickListener(null);
    btnRouteView = null;
  }
}
