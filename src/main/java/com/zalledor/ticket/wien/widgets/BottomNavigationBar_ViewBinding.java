/*
 * Connects a BottomNavigationBar to its layout views. The constructor looks up each tab by id,
 * assigns it to the matching protected field and attaches a click listener that calls the bar's
 * handler, and unbind undoes this. The five view fields keep each clickable view so unbind can
 * detach its listener later. Binding must finish before the bar uses any field, and unbind may run
 * only once, because a second call throws.
 */
package com.zalledor.ticket.wien.widgets;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class BottomNavigationBar_ViewBinding implements Unbinder {
  private BottomNavigationBar target;

  private View view2131231174;

  private View view2131231173;

  private View view2131231172;

  private View view2131231171;

  private View view2131231175;

  @UiThread
  public BottomNavigationBar_ViewBinding(BottomNavigationBar target) {
    // Uses the bar both as the target and as the view tree to search.
    this(target, target);
  }

  @UiThread
  public BottomNavigationBar_ViewBinding(final BottomNavigationBar target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the source tree, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tab_events, "field 'tabEvents' and method 'onClickedEvents'");
    target.tabEvents = Utils.castView(view, R.id.tab_events, "field 'tabEvents'", ImageButton.class);
    view2131231174 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to
    // onClickedEvents; the other four tabs are wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedEvents();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_charts, "field 'tabCharts' and method 'onClickedCharts'");
    target.tabCharts = Utils.castView(view, R.id.tab_charts, "field 'tabCharts'", ImageButton.class);
    view2131231173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedCharts();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_bargains, "field 'tabBargains' and method 'onClickedBargains'");
    target.tabBargains = Utils.castView(view, R.id.tab_bargains, "field 'tabBargains'", ImageButton.class);
    view2131231172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedBargains();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_alarms, "field 'tabAlarms' and method 'onClickedAlarms'");
    target.tabAlarms = Utils.castView(view, R.id.tab_alarms, "field 'tabAlarms'", ImageButton.class);
    view2131231171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedAlarms();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_profile, "field 'tabProfile' and method 'onClickedProfile'");
    target.tabProfile = Utils.castView(view, R.id.tab_profile, "field 'tabProfile'", ImageButton.class);
    view2131231175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedProfile();
      }
    });
    // The badge has no click handler, so it is only looked up and type-checked, and no view is
    // kept for it.
    target.alarmBadgeTv = Utils.findRequiredViewAsType(source, R.id.tv_alarm_badge, "field 'alarmBadgeTv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomNavigationBar target = this.target;
    // target doubles as the bound marker: it is nulled right after this check, so a second unbind
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabEvents = null;
    target.tabCharts = null;
    target.tabBargains = null;
    target.tabAlarms = null;
    target.tabProfile = null;
    target.alarmBadgeTv = null;

    // Detaching the listeners drops the anonymous listeners' references to the bar.
    view2131231174.setOnClickListener(null);
    view2131231174 = null;
    view2131231173.setOnClickListener(null);
    view2131231173 = null;
    view2131231172.setOnClickListener(null);
    view2131231172 = null;
    view2131231171.setOnClickListener(null);
    view2131231171 = null;
    view2131231175.setOnClickListener(null);
    view2131231175 = null;
  }
}
