/*
 * Bottom tab bar with five image buttons, bound from R.layout.bottom_navigation_bar, that keeps
 * exactly one tab selected and reports the choice. Tab clicks and outside calls both go through
 * selectItem. It sets each button's selected state, hides the alarm badge when the alarms tab is
 * chosen, stores the item and then notifies the single listener. The bar starts on EVENTS during
 * construction, before any listener can be set.
 */
package com.zalledor.ticket.wien.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;

public class BottomNavigationBar extends RelativeLayout {

    @BindView(R.id.tab_events)
    protected ImageButton tabEvents;
    @BindView(R.id.tab_alarms)
    protected ImageButton tabAlarms;
    @BindView(R.id.tab_profile)
    protected ImageButton tabProfile;
    @BindView(R.id.tv_alarm_badge)
    protected ImageView alarmBadgeTv;
    @BindView(R.id.tab_bargains)
    protected ImageButton tabBargains;
    @BindView(R.id.tab_charts)
    protected ImageButton tabCharts;

    /**
     * One value per tab; selectItem compares against these to set each button's selected state.
     */
    public enum NavigationItem {
        EVENTS, CHARTS, BARGAINS, ALARMS, PROFILE
    }

    private NavigationListener navigationListener;
    private NavigationItem selectedItem;

    public interface NavigationListener {
        void onNavigationItemSelected(NavigationItem navigationItem);
    }

    public BottomNavigationBar(Context context) {
        super(context);
        init();
    }

    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @OnClick(R.id.tab_events)
    protected void onClickedEvents() {
        selectItem(NavigationItem.EVENTS);
    }

    @OnClick(R.id.tab_charts)
    protected void onClickedCharts() {
        selectItem(NavigationItem.CHARTS);
    }

    @OnClick(R.id.tab_bargains)
    protected void onClickedBargains() {
        selectItem(NavigationItem.BARGAINS);
    }

    @OnClick(R.id.tab_alarms)
    protected void onClickedAlarms() {
        selectItem(NavigationItem.ALARMS);
    }

    @OnClick(R.id.tab_profile)
    protected void onClickedProfile() {
        selectItem(NavigationItem.PROFILE);
    }

    /**
     * Inflates into this view, binds the fields, then selects EVENTS; binding must come first
     * because selectItem uses the buttons.
     */
    private void init() {
        View root = inflate(getContext(), R.layout.bottom_navigation_bar, this);
        ButterKnife.bind(this, root);
        selectItem(NavigationItem.EVENTS);
    }

    public void selectItem(NavigationItem item) {
        tabEvents.setSelected(item == NavigationItem.EVENTS);
        tabAlarms.setSelected(item == NavigationItem.ALARMS);
        tabBargains.setSelected(item == NavigationItem.BARGAINS);
        tabCharts.setSelected(item == NavigationItem.CHARTS);
        tabProfile.setSelected(item == NavigationItem.PROFILE);

        // Opening the alarms tab clears the badge; for example, a badge shown for a count of 3 is
        // hidden as soon as ALARMS is chosen.
        if (tabAlarms.isSelected()) {
            setAlarmBadgeCount(0);
        }

        selectedItem = item;

        // Fires on every call, including a reselect of the current tab and selections made from
        // code.
        if (navigationListener != null) {
            navigationListener.onNavigationItemSelected(selectedItem);
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null stops notifications.
     */
    public void setListener(NavigationListener listener) {
        this.navigationListener = listener;
    }

    public NavigationItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Only visibility depends on the count: any positive count shows the badge, zero or a negative
     * count hides it, and the number itself is not displayed.
     */
    public void setAlarmBadgeCount(int count) {
        if (count > 0) {
            alarmBadgeTv.setVisibility(VISIBLE);
        } else {
            alarmBadgeTv.setVisibility(GONE);
        }
    }
}
