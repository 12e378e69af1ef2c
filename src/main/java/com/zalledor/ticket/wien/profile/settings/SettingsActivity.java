/*
 * Shows the settings screen: on create it binds the views, registers with the navigator, logs a
 * page view, and sets up the toolbar, version text and offline banner. It also labels the logout
 * row as login when no user is logged in. Row clicks open the imprint in a custom tab, compose
 * contact or feedback mails with device data, log out or start login, or add the privacy fragment
 * over the root view. Between onStart and onStop a connectivity receiver calls changedState, which
 * shares handleStateChange with the banner setup, so both paths update tvOfflineInfo through
 * OnlineOfflineUtil. Back presses first unwind the privacy fragment's child back stack before
 * leaving the screen.
 */
package com.zalledor.ticket.wien.profile.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.zalledor.ticket.wien.utils.DialogUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.StatusbarUtil;
import com.zalledor.ticket.wien.utils.ToolbarUtil;
import com.zalledor.ticket.wien.utils.UserSettings;

/**
 * Activity to display the settings
 */
public class SettingsActivity extends AppCompatActivity implements ConnectivityChangedReceiver.OnlineOfflineListener {
    private final static String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Minimum gap in milliseconds between two accepted clicks on the same row; for example a
     * second imprint click 300 ms after the first is ignored, while one at 600 ms is accepted.
     */
    private static final int CLICK_WAIT_TIME = 500;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.settings_tv_logout)
    TextView tvLogout;
    @BindView(R.id.settings_tv_version)
    TextView tvVersion;
    @BindView(R.id.info_offline)
    TextView tvOfflineInfo;
    /**
     * Timestamps of the last accepted click per row, each compared against CLICK_WAIT_TIME;
     * starting at zero means the first click always passes, because the current time is far past
     * 500 ms.
     */
    private long lastClickedImprint = 0;
    private long lastClickedContact = 0;
    private long lastClickedFeedback = 0;
    /**
     * Receiver returned by OnlineOfflineUtil on each onStart and passed back on onStop; it stays
     * null until the first onStart.
     */
    ConnectivityChangedReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run after setContentView so the annotated views exist, and before
        // setupOfflineBanner and showVersion, which use those views.
        ButterKnife.bind(this);
        EventAlarm.get().navigator().setActivity(this);
        EventAlarm.get().analytics().page(this, "Settings");
        setupOfflineBanner();
        StatusbarUtil.setWhite(this);
        ToolbarUtil.setupToolbar(this, toolbar, getString(R.string.settings), ToolbarUtil.BackButton.DEFAULT_BLUE, true, false);
        showVersion();
        // The row keeps its layout text when logged in; only the logged-out case is relabelled
        // here, and onClickedLogout checks the login state again at click time.
        if (!UserSettings.isLoggedIn(this)) {
            tvLogout.setText(getString(R.string.settings_login));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it also closes nested privacy
        // screens first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to show the current version of the app
     */
    private void showVersion() {
        // Hide version info and append version number
        tvVersion.setVisibility(View.GONE);
        // Builds the label followed by a space and the package versionName; the view stays hidden
        // if the package lookup fails, so a half-filled label is never shown.
        StringBuilder version = new StringBuilder(getString(R.string.settings_version)).append(" ");
        try {
            version.append(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            // Finally set version and show it
            tvVersion.setVisibility(View.VISIBLE);
            tvVersion.setText(version.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.settings_container_imprint)
    protected void onClickedImprint(View v) {
        // Drops the click if less than CLICK_WAIT_TIME passed since the last accepted one; the
        // timestamp is updated only for accepted clicks.
        if (System.currentTimeMillis() - lastClickedImprint < CLICK_WAIT_TIME) {
            return;
        }
        lastClickedImprint = System.currentTimeMillis();
        EventAlarm.get().analytics().page(this, "Imprint");
        IntentUtil.openCustomChromeTab(this, getString(R.string.settings_imprint_url));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.settings_container_contact)
    protected void onClickedContact(View v) {
        if (System.currentTimeMillis() - lastClickedContact < CLICK_WAIT_TIME) {
            return;
        }
        lastClickedContact = System.currentTimeMillis();
        // Starts a mail intent to the contact address and subject, passing the device data from
        // DeviceUtil along with them.
        startActivity(IntentUtil.getMailIntent(getString(R.string.settings_contact_mail),
                getString(R.string.settings_contact_subject), DeviceUtil.getDeviceData(this)));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.settings_container_feedback)
    protected void onClickedFeedback(View v) {
        if (System.currentTimeMillis() - lastClickedFeedback < CLICK_WAIT_TIME) {
            return;
        }
        lastClickedFeedback = System.currentTimeMillis();
        // Same flow as contact but with the feedback address and subject; each row has its own
        // timestamp, so the two rows don't block each other.
        startActivity(IntentUtil.getMailIntent(getString(R.string.settings_feedback_mail),
                getString(R.string.settings_feedback_subject), DeviceUtil.getDeviceData(this)));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.settings_tv_logout)
    protected void onClickedLogout(View v) {
        // When logged in, a confirmation dialog runs the logout: it clears the app session, logs
        // out of Facebook as well and switches the label to login. When logged out, LoginActivity
        // is opened instead.
        if (UserSettings.isLoggedIn(this)) {
            // Show dialog and proceed logout
            DialogUtil.showDialog(getSupportFragmentManager(),
                    getString(R.string.settings_logout_dialog_title),
                    getString(R.string.settings_logout_dialog_message),
                    getString(R.string.dialog_ok),
                    getString(R.string.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Call logout in user settings
                            UserSettings.logout(SettingsActivity.this);
                            // Logout actively at facebook
                            LoginManager.getInstance().logOut();
                            // Set text to login
                            tvLogout.setText(getString(R.string.settings_login));
                            // Hide dialog
                            dialog.dismiss();
                        }
                    });
        } else {
            // Start login
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.settings_container_privacy)
    protected void onClickedPrivacy(View v) {
        // Adds the fragment over R.id.root rather than replacing it, so the settings views stay
        // underneath; the back stack entry lets a back press remove it again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.root, PrivacySettingsFragment.newInstance())
                .addToBackStack("privacy-settings")
                .commit();
    }

    /**
     * Method to setup the offline banner on creation if app is currently offline
     */
    private void setupOfflineBanner() {
        // Hides the banner when connected, otherwise passes false so OnlineOfflineUtil shows the
        // offline state; called from onCreate and again on every onResume.
        if (CapabilitiesUtil.isConnectedFast(this)) {
            tvOfflineInfo.setVisibility(View.GONE);
        } else {
            handleStateChange(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupOfflineBanner();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Update offline banner if currently not connected
        if (!CapabilitiesUtil.isConnectedFast(this)) {
            // Reached only when offline, so this always passes false, just as setupOfflineBanner
            // does.
            handleStateChange(CapabilitiesUtil.isConnectedFast(this));
        }
        // Register receiver at onStart to handle registration again if app comes from background
        receiver = OnlineOfflineUtil.registerListener(this, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister receiver at onStop
        if (receiver != null) {
            // Counterpart of the registration in onStart; the field keeps the old reference
            // afterwards and is overwritten on the next onStart.
            OnlineOfflineUtil.unregisterReceiver(this, receiver);
        }
    }

    @Override
    public void changedState(boolean isOnline) {
        // Delegate to handle state change to show banner if offline
        handleStateChange(isOnline);
    }

    /**
     * Shared by the receiver callback and the banner setup so that both change tvOfflineInfo the
     * same way.
     */
    public void handleStateChange(boolean isOnline) {
        OnlineOfflineUtil.handleStateChange(this, tvOfflineInfo, isOnline);
    }

    @Override
    public void onBackPressed() {
        // A visible privacy fragment with child back stack entries pops one nested screen and
        // consumes the press. With none, the default handling pops the entry added in
        // onClickedPrivacy or finishes the activity.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isVisible() && fragment instanceof PrivacySettingsFragment) {
                FragmentManager childFm = fragment.getChildFragmentManager();
                if (childFm.getBackStackEntryCount() > 0) {
                    childFm.popBackStack();
                    return;
                }
            }
        }
        super.onBackPressed();
    }
}
