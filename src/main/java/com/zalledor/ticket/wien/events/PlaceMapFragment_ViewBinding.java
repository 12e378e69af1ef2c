/*
 * Connects PlaceMapFragment's placeMap field to the map_places MapView and clears that field again
 * in unbind.
 */
package com.zalledor.ticket.wien.events;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.zalledor.ticket.wien.R;

public class PlaceMapFragment_ViewBinding implements Unbinder {
  private PlaceMapFragment target;

  @UiThread
  public PlaceMapFragment_ViewBinding(PlaceMapFragment target, View source) {
    this.target = target;

    // Finds map_places in the inflated view and casts it to MapView.
    target.placeMap = Utils.findRequiredViewAsType(source, R.id.map_places, "field 'placeMap'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceMapFragment target = this.target;
    // A second unbind throws, because the target was cleared to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placeMap = null;
  }
}
