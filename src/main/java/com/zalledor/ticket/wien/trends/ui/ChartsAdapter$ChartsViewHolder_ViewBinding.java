/*
 * Connects a ChartsViewHolder to the views of one row layout and routes their clicks back to it.
 * The constructor looks up nine views by id and stores eight of them in the holder's fields. It
 * attaches debouncing click listeners to the vote-up, vote-down and row-root views, which call
 * onClickedVoteUp, onClickedVoteDown and onClickedChart. unbind reverses this: it clears the
 * holder fields, detaches the three listeners and drops its own references, and it may run only
 * once per binding.
 */
package com.zalledor.ticket.wien.trends.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class ChartsAdapter$ChartsViewHolder_ViewBinding implements Unbinder {
  private ChartsAdapter.ChartsViewHolder target;

  /**
   * The listener-bearing views are kept here as well as on the holder, so unbind can detach
   * listeners after the holder's fields are cleared; chart_root has no holder field at all.
   */
  private View chartRoot;

  private View voteUp;

  private View voteDown;

  @UiThread
  public ChartsAdapter$ChartsViewHolder_ViewBinding(final ChartsAdapter.ChartsViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from source or the view has another
    // type, so a layout mismatch shows up at bind time instead of as a null later.
    target.ivChartsUp = Utils.findRequiredViewAsType(source, R.id.iv_charts_up, "field 'ivChartsUp'", ImageView.class);
    target.ivChartsDown = Utils.findRequiredViewAsType(source, R.id.iv_charts_down, "field 'ivChartsDown'", ImageView.class);
    // Each vote view is fetched once as a plain View, so the same reference is both cast into the
    // holder field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.iv_charts_vote_up, "field 'ivVoteUp' and method 'onClickedVoteUp'");
    target.ivVoteUp = Utils.castView(view, R.id.iv_charts_vote_up, "field 'ivVoteUp'", ImageView.class);
    voteUp = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, which keeps a quick double tap from
    // triggering two vote actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedVoteUp(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_charts_vote_down, "field 'ivVoteDown' and method 'onClickedVoteDown'");
    target.ivVoteDown = Utils.castView(view, R.id.iv_charts_vote_down, "field 'ivVoteDown'", ImageView.class);
    voteDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedVoteDown(clicked);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_chart_name, "field 'tvName'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_chart_location, "field 'tvLocation'", TextView.class);
    target.ivFeatured = Utils.findRequiredViewAsType(source, R.id.iv_charts_featured, "field 'ivFeatured'", ImageView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_chart_rank, "field 'tvRank'", TextView.class);
    // The row root is needed only for its click handler, so it is kept in chartRoot and never
    // assigned to the holder.
    view = Utils.findRequiredView(source, R.id.chart_root, "method 'onClickedChart'");
    chartRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedChart(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChartsAdapter.ChartsViewHolder target = this.target;
    // A second unbind call throws here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivChartsUp = null;
    target.ivChartsDown = null;
    target.ivVoteUp = null;
    target.ivVoteDown = null;
    target.tvName = null;
    target.tvLocation = null;
    target.ivFeatured = null;
    target.tvRank = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // target.
    voteUp.setOnClickListener(null);
    voteUp = null;
    voteDown.setOnClickListener(null);
    voteDown = null;
    chartRoot.setOnClickListener(null);
    chartRoot = null;
  }
}
