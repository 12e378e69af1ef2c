/*
 * Wires the filter screen's views to a FilterActivity: each view is looked up in the source view
 * and, where the activity has a field for it, checked against that field's type and stored there.
 * Tappable views get a debounced listener that calls the matching onClicked method on the
 * activity. Those views are also kept in this binding's own fields, so unbind can detach the
 * listeners after it has nulled the activity's fields. A binding is built on the UI thread and can
 * be unbound exactly once, since a second unbind throws IllegalStateException.
 */
package com.zalledor.ticket.wien.filter;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;

public class FilterActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  private FilterActivity target;

  /**
   * Each of these view fields holds one view that received a click listener, kept so unbind can
   * remove that listener after the activity's fields are cleared; two of them belong to views the
   * activity has no field for.
   */
  private View view7f080115;

  private View view7f08020d;

  private View view7f08020e;

  private View view7f080210;

  private View view7f0801e8;

  private View view7f0801fa;

  private View view7f080211;

  private View view7f080205;

  private View view7f0801f4;

  private View view7f08017b;

  private View view7f0800b0;

  private View view7f080069;

  /**
   * Uses the window's decor view as the lookup root, so every id below is searched in the whole
   * window content of the activity.
   */
  @UiThread
  public FilterActivity_ViewBinding(FilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any id not found under source makes the lookup throw, with the quoted field or method
   * description in its message, so the layout must contain every view listed here.
   */
  @UiThread
  public FilterActivity_ViewBinding(final FilterActivity target, View source) {
    this.target = target;

    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.queryEt = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'queryEt'", AutoCompleteTextView.class);
    // A view that is both a field and a click target is fetched once as a plain View and then cast
    // with castView, which checks its type, so the same instance serves the activity field, the
    // listener and the view field below.
    view = Utils.findRequiredView(source, R.id.iv_delete_query, "field 'deleteQueryIv' and method 'onClickedDeleteQuery'");
    target.deleteQueryIv = Utils.castView(view, R.id.iv_delete_query, "field 'deleteQueryIv'", ImageView.class);
    view7f080115 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers, this one receives the tapped view.
        target.onClickedDeleteQuery(v);
      }
    });
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'distanceTv'", TextView.class);
    target.distanceSb = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'distanceSb'", SeekBar.class);
    // The six buttons from today to year, and the start and end date views after them, all follow
    // the same pattern, each calling its own onClicked method with no arguments.
    view = Utils.findRequiredView(source, R.id.tv_today, "field 'todayTv' and method 'onClickedToday'");
    target.todayTv = Utils.castView(view, R.id.tv_today, "field 'todayTv'", TextView.class);
    view7f08020d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedToday();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tomorrow, "field 'tomorrowTv' and method 'onClickedTomorrow'");
    target.tomorrowTv = Utils.castView(view, R.id.tv_tomorrow, "field 'tomorrowTv'", TextView.class);
    view7f08020e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedTomorrow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weekend, "field 'weekendTv' and method 'onClickedWeekend'");
    target.weekendTv = Utils.castView(view, R.id.tv_weekend, "field 'weekendTv'", TextView.class);
    view7f080210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedWeekend();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_7_days, "field 'sevenDaysTv' and method 'onClicked7Days'");
    target.sevenDaysTv = Utils.castView(view, R.id.tv_7_days, "field 'sevenDaysTv'", TextView.class);
    view7f0801e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked7Days();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_month, "field 'monthTv' and method 'onClickedMonth'");
    target.monthTv = Utils.castView(view, R.id.tv_month, "field 'monthTv'", TextView.class);
    view7f0801fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_year, "field 'yearTv' and method 'onClickedYear'");
    target.yearTv = Utils.castView(view, R.id.tv_year, "field 'yearTv'", TextView.class);
    view7f080211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedYear();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_date, "field 'startDateTv' and method 'onClickedStartDate'");
    target.startDateTv = Utils.castView(view, R.id.tv_start_date, "field 'startDateTv'", TextView.class);
    view7f080205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedStartDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_date, "field 'endDateTv' and method 'onClickedEndDate'");
    target.endDateTv = Utils.castView(view, R.id.tv_end_date, "field 'endDateTv'", TextView.class);
    view7f0801f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedEndDate();
      }
    });
    target.myCategoriesTv = Utils.findRequiredViewAsType(source, R.id.tv_my_categories, "field 'myCategoriesTv'", TextView.class);
    target.checkMyCategoriesIv = Utils.findRequiredViewAsType(source, R.id.iv_check_my_categories, "field 'checkMyCategoriesIv'", ImageView.class);
    target.categoryRv = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'categoryRv'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.placeAutoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.autocomp_place, "field 'placeAutoCompleteTextView'", AutoCompleteTextView.class);
    // The cast requires the view under reset_autocomplete_tv to be an ImageView, or binding fails
    // here.
    view = Utils.findRequiredView(source, R.id.reset_autocomplete_tv, "field 'resetAutocompleteTv' and method 'onClickedResetAutocompleteTv'");
    target.resetAutocompleteTv = Utils.castView(view, R.id.reset_autocomplete_tv, "field 'resetAutocompleteTv'", ImageView.class);
    view7f08017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedResetAutocompleteTv();
      }
    });
    target.tvOfflineInfo = Utils.findRequiredViewAsType(source, R.id.info_offline, "field 'tvOfflineInfo'", TextView.class);
    // This container and the done button are bound only for their click handlers, so the activity
    // gets no field for them and the view is kept solely in this binding.
    view = Utils.findRequiredView(source, R.id.container_my_categories, "method 'onClickedMyCategories'");
    view7f0800b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedMyCategories();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onClickedDone'");
    view7f080069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and clearing this.target first means a second call finds null and throws before it
    // touches any view.
    FilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity no longer holds any reference into the bound view tree.
    target.appBarLayout = null;
    target.toolbar = null;
    target.queryEt = null;
    target.deleteQueryIv = null;
    target.distanceTv = null;
    target.distanceSb = null;
    target.todayTv = null;
    target.tomorrowTv = null;
    target.weekendTv = null;
    target.sevenDaysTv = null;
    target.monthTv = null;
    target.yearTv = null;
    target.startDateTv = null;
    target.endDateTv = null;
    target.myCategoriesTv = null;
    target.checkMyCategoriesIv = null;
    target.categoryRv = null;
    target.scrollView = null;
    target.placeAutoCompleteTextView = null;
    target.resetAutocompleteTv = null;
    target.tvOfflineInfo = null;

    // The listeners are removed through this binding's own fields because the activity's fields
    // are already null here and two views never had one; each listener holds the activity, so
    // leaving it set would keep the activity reachable from the views.
    view7f080115.setOnClickListener(null);
    view7f080115 = null;
    view7f08020d.setOnClickListener(null);
    view7f08020d = null;
    view7f08020e.setOnClickListener(null);
    view7f08020e = null;
    view7f080210.setOnClickListener(null);
    view7f080210 = null;
    view7f0801e8.setOnClickListener(null);
    view7f0801e8 = null;
    view7f0801fa.setOnClickListener(null);
    view7f0801fa = null;
    view7f080211.setOnClickListener(null);
    view7f080211 = null;
    view7f080205.setOnClickListener(null);
    view7f080205 = null;
    view7f0801f4.setOnClickListener(null);
    view7f0801f4 = null;
    view7f08017b.setOnClickListener(null);
    view7f08017b = null;
    view7f0800b0.setOnClickListener(null);
    view7f0800b0 = null;
    view7f080069.setOnClickListener(null);
    view7f080069 = null;
  }
}
