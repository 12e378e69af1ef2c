/*
 * Hosts either an alarm list or the events of one alarm, depending on which init call started it.
 * onCreate reads the extras, closes the activity if neither an alarm id nor a Type arrived, then
 * sets the title and swaps the matching fragment into the container. The title field written by
 * the overridden setTitle is the text later handed to ToolbarUtil, so it must be set before a
 * fragment is shown. An offline banner is refreshed on resume and on start, and while started a
 * connectivity receiver feeds changes into it.
 */
package com.zalledor.ticket.wien.alarms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.application.EventalarmActivity;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.ToolbarUtil;

public class AlarmDetailActivity extends EventalarmActivity implements ConnectivityChangedReceiver.OnlineOfflineListener {

    private static final String TAG = AlarmDetailActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_ALARM_ID = "KEY_ALARM_ID";
    private static final String KEY_ALARM_TITLE = "KEY_ALARM_TITLE";
    /**
     * The stored key text differs from the constant's name; only this activity reads it, so init
     * and onCreate must keep using the same constant.
     */
    private static final String KEY_ALARM_LOCATION = "KEY_LOCATION";

    @BindView(R.id.info_offline)
    TextView tvOfflineInfo;

    /**
     * title holds whatever the overridden setTitle last received; alarmTitle and alarmId come only
     * from the id-based init.
     */
    private String title, alarmId, alarmTitle;
    private Type type;
    private int location;

    /**
     * Starts the screen in single-alarm mode: no Type is stored, so onCreate takes the
     * showAlarmEvents branch.
     */
    public static void init(@NonNull Activity activity, @NonNull String alarmId, @NonNull String alarmTitle, int location) {
        Intent intent = new Intent(activity, AlarmDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ALARM_ID, alarmId);
        bundle.putString(KEY_ALARM_TITLE, alarmTitle);
        bundle.putInt(KEY_ALARM_LOCATION, location);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * Starts the screen in list mode; location is not put in, so onCreate reads the default 0 for
     * it.
     */
    public static void init(@NonNull Activity activity, @NonNull Type type) {
        Intent intent = new Intent(activity, AlarmDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TYPE, type);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_detail);
        ButterKnife.bind(this);

        EventAlarm.get().analytics().page(this, "List Alarms");

        if (getIntent() != null && getIntent().getExtras() != null) {
            this.alarmId = getIntent().getExtras().getString(KEY_ALARM_ID);
            this.alarmTitle = getIntent().getExtras().getString(KEY_ALARM_TITLE);
            // Yields null when the id-based init was used, which is what routes onCreate to the
            // single-alarm branch.
            this.type = (Type) getIntent().getSerializableExtra(KEY_TYPE);
            this.location = getIntent().getIntExtra(KEY_ALARM_LOCATION, 0);
        }

        // The return stops setup on a finishing activity, so no fragment is created without an id
        // or a Type.
        if (this.alarmId == null && this.type == null) {
            finish();
            return;
        }

        setupOfflineBanner();
        // Must run before showAlarms, which reads the title field that this call fills in.
        setTitle();

        if (type != null) {
            showAlarms();
        } else {
            showAlarmEvents();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * super.setTitle bypasses the override below, so it clears the window title without touching
     * the title field. For example, Type NEW stores the alarm_detail_new_title string, and no Type
     * stores alarmTitle.
     */
    private void setTitle() {
        super.setTitle(null);

        if (type == null) {
            setTitle(alarmTitle);
            return;
        }

        switch (type) {
            case ALL:
                setTitle(getString(R.string.alarm_detail_all_title));
                break;

            case NEW:
                setTitle(getString(R.string.alarm_detail_new_title));
                break;
        }
    }

    /**
     * Unlike the private variant, this adds the transaction to the back stack, so back returns to
     * the list, and onBackPressed then restores the list toolbar.
     */
    public void showAlarmEvents(String alarmId, String title, int location) {
        ToolbarUtil.setupToolbar(this, toolbar, title, ToolbarUtil.BackButton.DEFAULT_BLUE, false, true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AlarmEventsFragment.newInstance(title, alarmId, location))
                .addToBackStack("alarm_events")
                .commit();
    }

    /**
     * Not added to the back stack, so back closes the activity instead of returning to a list.
     */
    private void showAlarmEvents() {
        ToolbarUtil.setupToolbar(this, toolbar, alarmTitle, ToolbarUtil.BackButton.DEFAULT_BLUE, false, true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AlarmEventsFragment.newInstance(alarmTitle, alarmId, location))
                .commit();
    }

    private void showAlarms() {
        // The list uses the X back button, while the event screens use DEFAULT_BLUE.
        ToolbarUtil.setupToolbar(this, toolbar, title, ToolbarUtil.BackButton.X, false, true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AlarmListFragment.newInstance(type, location))
                .commit();
    }

    public enum Type {
        ALL,
        NEW
    }

    private void setupOfflineBanner() {
        // On a fast connection the banner is hidden directly; otherwise it is drawn in the offline
        // state.
        if (CapabilitiesUtil.isConnectedFast(this)) {
            tvOfflineInfo.setVisibility(View.GONE);
        } else {
            handleStateChange(false);
        }
    }

    @Override
    public void onBackPressed() {
        // A non-empty back stack means an events fragment was pushed over the list, so the toolbar
        // goes back to the list title and the X button before the pop. In single-alarm mode the
        // stack is empty and the activity just closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ToolbarUtil.setupToolbar(this, toolbar, title, ToolbarUtil.BackButton.X, false, true);
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupOfflineBanner();
    }

    private ConnectivityChangedReceiver receiver;

    // offline stuff
    @Override
    public void onStart() {
        super.onStart();

        // show the offline state immediately, before the receiver reports it
        if (!CapabilitiesUtil.isConnectedFast(this)) {
            handleStateChange(CapabilitiesUtil.isConnectedFast(this));
        }

        // Registered in onStart and unregistered in onStop, so connectivity callbacks only arrive
        // while the activity is visible.
        receiver = OnlineOfflineUtil.registerListener(this, this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (receiver != null) {
            OnlineOfflineUtil.unregisterReceiver(this, receiver);
        }
    }

    @Override
    public void changedState(boolean isOnline) {
        handleStateChange(isOnline);
    }


    /**
     * Also called from setupOfflineBanner and onStart with false, so every banner change goes
     * through OnlineOfflineUtil.
     */
    public void handleStateChange(boolean isOnline) {
        OnlineOfflineUtil.handleStateChange(this, tvOfflineInfo, isOnline);
    }


    /**
     * Stores the text for the toolbar and keeps the window title empty; null is stored as null.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title == null ? null : title.toString();
        super.setTitle(null);
    }
}
