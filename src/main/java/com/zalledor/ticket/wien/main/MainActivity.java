/*
 * Runs the app's main screen: a header area, a bottom navigation bar and one container into which
 * the events, charts, bargains, alarms or profile fragment is swapped. onCreate binds the views,
 * registers the activity with the navigator from EventAlarm and selects the events tab; tab
 * choices then arrive in onNavigationItemSelected, which sets which header widgets show and
 * replaces the container's fragment. The isAustriaSelected flag is shared by the charts and alarms
 * tabs: the two selector icons flip it and pass the new value to whichever of those fragments is
 * visible. onStart acts on the launch intent's extras, and onResume refreshes the offline banner.
 */
package com.zalledor.ticket.wien.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.alarms.AlarmsFragment;
import com.zalledor.ticket.wien.apprate.AppRater;
import com.zalledor.ticket.wien.bargains.BargainsFragment;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.events.EventsFragment;
import com.zalledor.ticket.wien.interfaces.EventsScrollListener;
import com.zalledor.ticket.wien.profile.ProfileFragment;
import com.zalledor.ticket.wien.trends.ChartsFragment;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.DialogUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.PreferenceUtil;
import com.zalledor.ticket.wien.utils.StatusbarUtil;
import com.zalledor.ticket.wien.utils.ToolbarUtil;
import com.zalledor.ticket.wien.widgets.BottomNavigationBar;

/**
 * Receives tab choices from BottomNavigationBar and scroll reports from list fragments through the
 * two interfaces.
 */
public class MainActivity extends AppCompatActivity implements BottomNavigationBar.NavigationListener,
        EventsScrollListener {

    private static final String TAG = "MainActivity";

    /**
     * Intent extra holding the alarm badge count read in onCreate; a missing extra or a missing
     * intent yields 0.
     */
    public static String KEY_NEW_EVENTS = "KEY_NEW_EVENTS";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.appBarLayout)
    protected AppBarLayout appBarLayout;
    @BindView(R.id.bottom_navigation_bar)
    protected BottomNavigationBar bottomNavigationBar;
    @BindView(R.id.tv_events_date)
    protected TextView tvEventsDate;
    @BindView(R.id.container_charts_selection)
    protected View containerChartSelection;
    @BindView(R.id.iv_chart_selection_austria)
    protected ImageView ivSelectionAustria;
    @BindView(R.id.iv_chart_selection_local)
    protected ImageView ivSelectionLocal;
    @BindView(R.id.container_add_alarm)
    protected View containerAddAlarm;
    @BindView(R.id.et_add_alarm)
    protected EditText etAddAlarm;
    @BindView(R.id.info_offline)
    TextView tvOfflineInfo;

    private EventsFragment eventsFragment;
    private AlarmsFragment alarmsFragment;
    private ChartsFragment chartsFragment;
    private BargainsFragment bargainsFragment;
    private ProfileFragment profileFragment;

    /**
     * True selects the country-wide view, false the nearby one; it starts true, so the Austria
     * icon is first drawn active.
     */
    private boolean isAustriaSelected = true;

    /**
     * The alarms case compares against this to reload its list only when the user arrives from
     * another tab.
     */
    private Fragment lastVisibleFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventAlarm.get().navigator().setActivity(this);
        int newEvents = getIntent() != null ? getIntent().getIntExtra(KEY_NEW_EVENTS, 0) : 0;
        setupOfflineBanner();
        setupStatusBar();
        setupAlarmEdittext();
        PreferenceUtil.setUseDefaultFilter(this, true);
        ToolbarUtil.setupToolbar(this, toolbar, "main", ToolbarUtil.BackButton.NONE, true, false);
        // The listener is set before the first tab is selected, so that selection can reach
        // onNavigationItemSelected.
        bottomNavigationBar.setListener(this);
        bottomNavigationBar.setAlarmBadgeCount(newEvents);
        bottomNavigationBar.selectItem(BottomNavigationBar.NavigationItem.EVENTS);
        // A recreated activity, e.g. after rotation, is no new launch and keeps its rating dialog.
        if (savedInstanceState == null) {
            AppRater.appLaunched(this, getSupportFragmentManager());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The framework title is cleared and the text goes to ToolbarUtil instead; a null title
        // becomes an empty string.
        super.setTitle(null);
        ToolbarUtil.setTitle(this, title == null ? "" : title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(null);
        ToolbarUtil.setTitle(this, getString(titleId));
    }

    /**
     * Each tab's fragment is built on its first selection and kept in its field, so later visits
     * reuse the same instance. The charts case sends no analytics page here; charts pages are sent
     * by the selector clicks.
     */
    @Override
    public void onNavigationItemSelected(BottomNavigationBar.NavigationItem item) {
        Fragment fragment = null;
        switch(item){
            case EVENTS:
                if (eventsFragment == null) {
                    eventsFragment = EventsFragment.newInstance();
                }
                EventAlarm.get().analytics().page(this, "List Events");
                fragment = eventsFragment;
                lastVisibleFragment = fragment;
                break;
            case CHARTS:
                if (chartsFragment == null) {
                    chartsFragment = ChartsFragment.newInstance();
                }
                fragment = chartsFragment;
                lastVisibleFragment = fragment;
                break;
            case BARGAINS:
                if (bargainsFragment == null) {
                    bargainsFragment = BargainsFragment.newInstance();
                }
                EventAlarm.get().analytics().page(this, "List Offers");
                fragment = bargainsFragment;
                lastVisibleFragment = fragment;
                break;
            case ALARMS:
                if (alarmsFragment == null) {
                    alarmsFragment = AlarmsFragment.newInstance();
                }
                // Reselecting the alarms tab while it is already shown skips the reload, and so
                // does a fragment that is not yet created.
                if (!lastVisibleFragment.equals(alarmsFragment) && alarmsFragment.isCreated()) {
                    alarmsFragment.reloadAlarmList();
                }
                EventAlarm.get().analytics().page(this, "List Alarm Events");
                fragment = alarmsFragment;
                lastVisibleFragment = fragment;
                break;
            case PROFILE:
                if (profileFragment == null) {
                    profileFragment = ProfileFragment.newInstance();
                }
                EventAlarm.get().analytics().page(this, "Profile");
                fragment = profileFragment;
                lastVisibleFragment = fragment;
                break;
        }

        // Every tab switch starts with a flat header; onScrolled raises it again once a list
        // scrolls. Elevation is only set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setElevation(0);
        }
        tvEventsDate.setVisibility(item == BottomNavigationBar.NavigationItem.EVENTS ? View.VISIBLE : View.GONE);
        containerAddAlarm.setVisibility(item == BottomNavigationBar.NavigationItem.ALARMS ? View.VISIBLE : View.GONE);
        // The selector row shows on charts and alarms only, the date label only on events and the
        // alarm input only on alarms.
        containerChartSelection.setVisibility(item == BottomNavigationBar.NavigationItem.CHARTS || item == BottomNavigationBar.NavigationItem.ALARMS ? View.VISIBLE : View.GONE);
        if (item == BottomNavigationBar.NavigationItem.CHARTS) {
            // The same flag picks different images per tab: on charts the Austria button, on
            // alarms the international one. For example, with isAustriaSelected false on the
            // alarms tab the icon becomes button_international_inactive.
            ivSelectionAustria.setImageDrawable(ContextCompat.getDrawable(this, isAustriaSelected ? R.drawable.button_austria_active : R.drawable.button_austria_inactive));
        } else if (item == BottomNavigationBar.NavigationItem.ALARMS) {
            ivSelectionAustria.setImageDrawable(ContextCompat.getDrawable(this, isAustriaSelected ? R.drawable.button_international_active : R.drawable.button_international_inactive));
        }
        // The profile tab hides the whole app bar.
        appBarLayout.setVisibility(item == BottomNavigationBar.NavigationItem.PROFILE ? View.GONE : View.VISIBLE);
        // replace drops whatever fragment the container held; commit runs asynchronously, so the
        // new fragment is not yet attached when this method returns.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * Lets callers show or hide the selector row apart from the tab logic above.
     */
    public void setChartSelectionVisible(boolean visible) {
        containerChartSelection.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrolled(boolean firstItemVisible, String firstItemText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        appBarLayout.setElevation(firstItemVisible ? 0.0f : getResources().getDimensionPixelSize(R.dimen.toolbar_scroll_elevation));
        if (firstItemText != null) {
            tvEventsDate.setText(firstItemText);
        }
    }

    private void setupStatusBar() {
        StatusbarUtil.setWhite(this);
    }

    @OnClick(R.id.iv_chart_selection_austria)
    public void onClickedSelectionAustria(View view) {
        if (!isAustriaSelected) {
            EventAlarm.get().analytics().page(this, "List Charts Austria");
            isAustriaSelected = true;
            ivSelectionLocal.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_nearby_deselected));
            if (chartsFragment != null && chartsFragment.isVisible()) {
                ivSelectionAustria.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_austria_active));
                chartsFragment.selectionChanged(isAustriaSelected);
            }
            if (alarmsFragment != null && alarmsFragment.isVisible()) {
                ivSelectionAustria.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_international_active));
                alarmsFragment.selectionChanged(isAustriaSelected);
            }
        }
    }

    @OnClick(R.id.iv_chart_selection_local)
    public void onClickedSelectionLocal(View view) {
        // Mirror of the Austria handler: acts only when switching from Austria to local, and only
        // a visible fragment is told.
        if (isAustriaSelected) {
            EventAlarm.get().analytics().page(this, "List Charts Local");
            isAustriaSelected = false;
            ivSelectionLocal.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_nearby));
            if (chartsFragment != null && chartsFragment.isVisible()) {
                ivSelectionAustria.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_austria_inactive));
                chartsFragment.selectionChanged(isAustriaSelected);
            }
            if (alarmsFragment != null && alarmsFragment.isVisible()) {
                ivSelectionAustria.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_international_inactive));
                alarmsFragment.selectionChanged(isAustriaSelected);
            }
        }
    }

    /**
     * Reuses the click handlers, so the same guard applies: selecting the side that is already
     * active does nothing.
     */
    public void selectAustria(boolean select) {
        if (select) {
            onClickedSelectionAustria(ivSelectionAustria);
        } else {
            onClickedSelectionLocal(ivSelectionLocal);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "[onStart]");
        // Runs on every start, but handleDeepLinks clears the intent afterwards, so a later start
        // finds no intent and returns at once.
        handleDeepLinks(getIntent());
    }

    // Handles the launch intent's extras once; the intent is cleared afterwards.
    private void handleDeepLinks(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.keySet() != null) {
                    for (String key : extras.keySet()) {
                        Log.i(TAG, "[handleDeepLinks] Keys: " + extras.get(key));
                    }
                }
            }
            // Recognised actions, compared ignoring case, are detail, charts, eventalarm, birthday
            // and web; any other value is ignored.
            String action = intent.getStringExtra("action");
            Log.i(TAG, "Action: " + action);

            if (action != null) {
                String itemId = intent.getStringExtra("itemid");
                String web = intent.getStringExtra("web");
                String link = intent.getStringExtra("link");
                Log.i(TAG, "ID: " + itemId);

                if (action.equalsIgnoreCase("detail")) {
                    // A detail action without itemid does nothing; with one, DetailActivity gets
                    // it under KEY_EVENT_ID.
                    if (itemId != null) {
                        Intent intentDetail = new Intent(this, DetailActivity.class);
                        intentDetail.putExtra("KEY_EVENT_ID", itemId);
                        startActivity(intentDetail);
                    }
                } else if (action.equalsIgnoreCase("charts")) {
                    bottomNavigationBar.selectItem(BottomNavigationBar.NavigationItem.CHARTS);
                } else if (action.equalsIgnoreCase("eventalarm")) {
                    // eventalarm opens the detail screen when an id is given and otherwise falls
                    // back to the alarms tab.
                    if (itemId != null) {
                        Intent intentDetail = new Intent(this, DetailActivity.class);
                        intentDetail.putExtra("KEY_EVENT_ID", itemId);
                        startActivity(intentDetail);
                    } else {
                        bottomNavigationBar.selectItem(BottomNavigationBar.NavigationItem.ALARMS);
                    }
                } else if (action.equalsIgnoreCase("birthday")) {
                    DialogUtil.showOkDialog(getSupportFragmentManager(), getString(R.string.birthday_title), getString(R.string.birthday_text), null);
                } else if (action.equalsIgnoreCase("web")) {
                    // The web extra wins over link; if both are empty nothing opens.
                    if (!TextUtils.isEmpty(web)) {
                        IntentUtil.openCustomChromeTab(this, web);
                    } else if (!TextUtils.isEmpty(link)) {
                        IntentUtil.openCustomChromeTab(this, link);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so it does not leave onStart, and finally
            // still clears the intent.
            e.printStackTrace();
        } finally {
            setIntent(null);
        }
    }

    private void setupOfflineBanner() {
        // Whenever isConnectedFast returns false, the offline state is handed to OnlineOfflineUtil
        // with the banner view.
        if (CapabilitiesUtil.isConnectedFast(this)) {
            tvOfflineInfo.setVisibility(View.GONE);
        } else {
            handleStateChange(false);
        }
    }

    private void setupAlarmEdittext() {
        etAddAlarm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key adds the typed text as an alarm if the alarms fragment exists and
                // clears the field either way; returning true consumes the action, and any other
                // action returns false so default handling goes on.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if (alarmsFragment != null) {
                        alarmsFragment.addAlarm(v.getText().toString());
                    }
                    etAddAlarm.setText(null);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on each resume, as the connection may have changed while the activity was
        // in the background.
        setupOfflineBanner();
    }

    /**
     * Public so that other code can report connectivity changes to the banner.
     */
    public void handleStateChange(boolean isOnline) {
        OnlineOfflineUtil.handleStateChange(this, tvOfflineInfo, isOnline);
    }

    /**
     * Sets the count shown on the alarms tab badge.
     */
    public void setNumNewEvents(int numNewEvents){
        bottomNavigationBar.setAlarmBadgeCount(numNewEvents);
    }
}
