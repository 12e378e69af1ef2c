/*
 * Connects PlaceListFragment's venueRv field to the rv_places view and clears that field again in
 * unbind.
 */
package com.zalledor.ticket.wien.events;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class PlaceListFragment_ViewBinding implements Unbinder {
  private PlaceListFragment target;

  @UiThread
  public PlaceListFragment_ViewBinding(PlaceListFragment target, View source) {
    this.target = target;

    // Finds rv_places in the inflated view and casts it to RecyclerView.
    target.venueRv = Utils.findRequiredViewAsType(source, R.id.rv_places, "field 'venueRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceListFragment target = this.target;
    // A second unbind throws, because the target was cleared to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venueRv = null;
  }
}
