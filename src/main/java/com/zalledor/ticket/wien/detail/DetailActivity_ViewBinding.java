/*
 * Binds DetailActivity's views and click handlers. The constructor looks each id up under a root
 * view and assigns it to the matching activity field, failing at once if a required view is
 * missing or has the wrong class. Nine views also get a DebouncingOnClickListener that calls a
 * no-argument handler on the activity. Each of those views is kept in a private field so unbind
 * can detach its listener. unbind nulls every field the constructor set and may run only once.
 */
package com.zalledor.ticket.wien.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class DetailActivity_ViewBinding implements Unbinder {

  /**
   * Set by the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private DetailActivity target;

  /**
   * References to the nine clickable views. For seven of them (drink, eat, sleep, go-to-ticket,
   * expand-map, vote up, vote down) the activity has no field, so these are the only references
   * unbind can use to remove the listeners.
   */
  private View eventDataClickView;
  private View moreClickView;
  private View drinkClickView;
  private View eatClickView;
  private View sleepClickView;
  private View goToTicketClickView;
  private View expandMapClickView;
  private View voteUpClickView;
  private View voteDownClickView;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // The decor view is the root for every lookup, so all ids below must be present in the
    // activity's content view when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    // Views bound with findRequiredView stay typed as plain View: the id must exist, but there is
    // no class check.
    target.contentContainer = Utils.findRequiredView(source, R.id.container_content, "field 'contentContainer'");
    target.loadingView = Utils.findRequiredView(source, R.id.view_loading, "field 'loadingView'");
    target.headerVp = Utils.findRequiredViewAsType(source, R.id.vp_header, "field 'headerVp'", ViewPager.class);
    target.containerIvDiscount = Utils.findRequiredView(source, R.id.container_discount, "field 'containerIvDiscount'");
    // The error text names both the field and the handler, because this one view serves both
    // purposes.
    View eventDataContainer = Utils.findRequiredView(source, R.id.container_event_data, "field 'eventDataContainer' and method 'onClickedEventData'");
    target.eventDataContainer = eventDataContainer;
    // The same view is stored twice: once on the activity for its own use and once here so unbind
    // can clear its listener.
    eventDataClickView = eventDataContainer;
    // DebouncingOnClickListener suppresses clicks that follow each other very quickly, so a fast
    // double tap calls the handler once. The clicked view argument is ignored and only target's
    // method runs.
    eventDataContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedEventData();
      }
    });
    target.eventVoteContainer = Utils.findRequiredView(source, R.id.container_event_vote, "field 'eventVoteContainer'");
    target.eventDataCard = Utils.findRequiredView(source, R.id.card_event_data, "field 'eventDataCard'");
    target.multipleEventsContainer = Utils.findRequiredView(source, R.id.container_multiple_events, "field 'multipleEventsContainer'");
    target.moreDatesTv = Utils.findRequiredViewAsType(source, R.id.tv_more_dates, "field 'moreDatesTv'", TextView.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'locationTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'descriptionTv'", TextView.class);
    View btnMore = Utils.findRequiredView(source, R.id.btn_more, "field 'moreBtn' and method 'onClickedMore'");
    target.moreBtn = btnMore;
    moreClickView = btnMore;
    btnMore.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedMore();
      }
    });
    target.moreTv = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'moreTv'", TextView.class);
    target.mapContainer = Utils.findRequiredView(source, R.id.container_map, "field 'mapContainer'");
    target.mapView = Utils.findRequiredViewAsType(source, R.id.view_map, "field 'mapView'", MapView.class);
    target.attendeesContainer = Utils.findRequiredView(source, R.id.container_attendees, "field 'attendeesContainer'");
    target.attendeeRv = Utils.findRequiredViewAsType(source, R.id.rv_attendees, "field 'attendeeRv'", RecyclerView.class);
    target.totalAttendeesTv = Utils.findRequiredViewAsType(source, R.id.tv_total_attendees, "field 'totalAttendeesTv'", TextView.class);
    target.voteDownIv = Utils.findRequiredViewAsType(source, R.id.iv_vote_down, "field 'voteDownIv'", ImageView.class);
    target.voteUpIv = Utils.findRequiredViewAsType(source, R.id.iv_vote_up, "field 'voteUpIv'", ImageView.class);
    target.countdownTv = Utils.findRequiredViewAsType(source, R.id.detail_tv_countdown, "field 'countdownTv'", TextView.class);
    target.countdownContainer = Utils.findRequiredView(source, R.id.container_countdown, "field 'countdownContainer'");
    target.dayTv = Utils.findRequiredViewAsType(source, R.id.detail_day, "field 'dayTv'", TextView.class);
    target.hourTv = Utils.findRequiredViewAsType(source, R.id.detail_hours, "field 'hourTv'", TextView.class);
    target.minutesTv = Utils.findRequiredViewAsType(source, R.id.detail_minutes, "field 'minutesTv'", TextView.class);
    target.discountTV = Utils.findRequiredViewAsType(source, R.id.detail_tv_discount, "field 'discountTV'", TextView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // btnGoToTicket is bound to container_go_to_ticket. The onClickedGoToTicket listener sits on a
    // separate view, btn_go_to_ticket, further down.
    target.btnGoToTicket = Utils.findRequiredView(source, R.id.container_go_to_ticket, "field 'btnGoToTicket'");
    target.tvOfflineInfo = Utils.findRequiredViewAsType(source, R.id.info_offline, "field 'tvOfflineInfo'", TextView.class);
    // From here on, views are looked up only to attach handlers. The error text therefore names
    // just the method, and nothing is assigned to the activity.
    View drink = Utils.findRequiredView(source, R.id.btn_drink, "method 'onClickedDrinkNearby'");
    drinkClickView = drink;
    drink.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedDrinkNearby();
      }
    });
    View eat = Utils.findRequiredView(source, R.id.btn_eat, "method 'onClickedEatNearby'");
    eatClickView = eat;
    eat.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedEatNearby();
      }
    });
    View sleep = Utils.findRequiredView(source, R.id.btn_sleep, "method 'onClickedSleepNearby'");
    sleepClickView = sleep;
    sleep.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSleepNearby();
      }
    });
    View goToTicket = Utils.findRequiredView(source, R.id.btn_go_to_ticket, "method 'onClickedGoToTicket'");
    goToTicketClickView = goToTicket;
    goToTicket.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedGoToTicket();
      }
    });
    View expandMap = Utils.findRequiredView(source, R.id.btn_expand, "method 'onClickedExpandMap'");
    expandMapClickView = expandMap;
    expandMap.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedExpandMap();
      }
    });
    // These vote buttons are separate views from the voteUpIv and voteDownIv images bound above;
    // the clicks go to the buttons, not the images.
    View voteUp = Utils.findRequiredView(source, R.id.btn_vote_up, "method 'onClickedVoteUp'");
    voteUpClickView = voteUp;
    voteUp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedVoteUp();
      }
    });
    View voteDown = Utils.findRequiredView(source, R.id.btn_vote_down, "method 'onClickedVoteDown'");
    voteDownClickView = voteDown;
    voteDown.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedVoteDown();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // Copying target into a local and nulling the field first means a second call fails at this
    // check instead of partly running the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled here, so after unbind the activity holds
    // none of these view references.
    target.collapsingToolbarLayout = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.contentContainer = null;
    target.loadingView = null;
    target.headerVp = null;
    target.containerIvDiscount = null;
    target.eventDataContainer = null;
    target.eventVoteContainer = null;
    target.eventDataCard = null;
    target.multipleEventsContainer = null;
    target.moreDatesTv = null;
    target.locationTv = null;
    target.dateTv = null;
    target.timeTv = null;
    target.descriptionTv = null;
    target.moreBtn = null;
    target.moreTv = null;
    target.mapContainer = null;
    target.mapView = null;
    target.attendeesContainer = null;
    target.attendeeRv = null;
    target.totalAttendeesTv = null;
    target.voteDownIv = null;
    target.voteUpIv = null;
    target.countdownTv = null;
    target.countdownContainer = null;
    target.dayTv = null;
    target.hourTv = null;
    target.minutesTv = null;
    target.discountTV = null;
    target.root = null;
    target.btnGoToTicket = null;
    target.tvOfflineInfo = null;

    // The anonymous listeners capture the final target parameter, so each one is removed from its
    // view before the reference is dropped. Swapping a pair would leave nothing to detach the
    // listener from.
    eventDataClickView.setOnClickListener(null);
    eventDataClickView = null;
    moreClickView.setOnClickListener(null);
    moreClickView = null;
    drinkClickView.setOnClickListener(null);
    drinkClickView = null;
    eatClickView.setOnClickListener(null);
    eatClickView = null;
    sleepClickView.setOnClickListener(null);
    sleepClickView = null;
    goToTicketClickView.setOnClickListener(null);
    goToTicketClickView = null;
    expandMapClickView.setOnClickListener(null);
    expandMapClickView = null;
    voteUpClickView.setOnClickListener(null);
    voteUpClickView = null;
    voteDownClickView.setOnClickListener(null);
    voteDownClickView = null;
  }
}
