/*
 * Hosts the login flow in a single container and moves through it by replacing the fragment in
 * that container, driven by the navigation callbacks its fragments invoke. On creation it shows an
 * offline notice if there is no fast connection and reads two boolean intent extras. It then opens
 * either the login fragment or, for a user already logged in, category selection. Activity results
 * are forwarded to the login fragment, and completing or skipping the flow starts MainActivity and
 * finishes this activity, except when coming from the profile.
 */
package com.zalledor.ticket.wien.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.interfaces.LoginNavigationListener;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.DialogUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.UserSettings;

public class LoginActivity extends AppCompatActivity implements LoginNavigationListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Extra to signal that the user came from the profile screen;
     * skipping the login then returns to the previous screen
     */
    public static final String KEY_FROM_PROFILE = "from_profile";

    public static final String KEY_SHOW_SOURCES_DISCONNECTED_DIALOG = "KEY_SHOW_SOURCES_DISCONNECTED_DIALOG";

    boolean fromProfile = false;
    private boolean showSourcesDisconnectedDialog = false;
    private LoginFragment loginFragment;

    @BindView(R.id.info_offline)
    TextView tvOfflineInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        //Check if connect to Internet
        boolean connected = CapabilitiesUtil.isConnectedFast(this);
        if (connected) {
            tvOfflineInfo.setVisibility(View.GONE);
        } else {
            // Offline at start: OnlineOfflineUtil updates the offline notice; when connected the
            // notice is simply hidden.
            handleStateChange(false);
        }

      // Each flag is false unless the intent carries that extra set to true; a missing extra keeps
      // the default.
      fromProfile = getIntent().hasExtra(KEY_FROM_PROFILE) && getIntent().getBooleanExtra(KEY_FROM_PROFILE, false);
      showSourcesDisconnectedDialog = getIntent().hasExtra(KEY_SHOW_SOURCES_DISCONNECTED_DIALOG) && getIntent().getBooleanExtra(KEY_SHOW_SOURCES_DISCONNECTED_DIALOG, false);

        // Picks the first fragment: logged-in users skip straight to category selection.
        if (UserSettings.isLoggedIn(this)) {
            // if user is logged in, continue with category selection
            onLoginDone();
        } else {
            // if user is not yet logged in, show login screen
            showLogin();
        }

        // Shown after the first fragment is committed, as a plain OK dialog with no listener.
        if(showSourcesDisconnectedDialog){
            DialogUtil.showOkDialog(getSupportFragmentManager(), getString(R.string.login_sources_disconnected_title), getString(R.string.login_sources_disconnected_message), null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // loginFragment is set only by showLogin, so on the logged-in path results are not
        // forwarded anywhere.
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Added to the back stack, so Back returns to the previous step rather than leaving the
     * activity.
     */
    private void showCategoriesFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, SelectCategoriesFragment.newInstance())
                .addToBackStack("categories")
                .commit();
    }

    //region NAVIGATION CALLBACKS

    @Override
    public void showLogin() {
        loginFragment = LoginFragment.newInstance(false);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, loginFragment)
                .commit();
    }

    @Override
    public void onLoginDone() {
        // Replaced without a back stack entry, so Back from categories does not return to the
        // login fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, SelectCategoriesFragment.newInstance())
                .commit();
    }

    @Override
    public void onSkippedLogin() {
        // From the profile, skipping pops back and closes this activity; otherwise it counts as
        // finishing the flow.
        if (fromProfile) {
            onBackPressed();
            finish();
        } else {
            onLoginCompleted();
        }
    }

    @Override
    public void onSourceSelectionDone() {
        showCategoriesFragment();
    }

    @Override
    public void onCategorySelectionDone() {
        // Welcome is pushed on the back stack, so Back returns to category selection.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, WelcomeFragment.newInstance())
                .addToBackStack("welcome")
                .commit();
    }

    @Override
    public void onLoginCompleted() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this activity from the task, so Back from MainActivity does not return
        // to login.
        finish();
    }

    //endregion NAVIGATION CALLBACKS

    //region Online / Offline

    public void handleStateChange(boolean online) {
        // Public so connectivity changes can update the offline notice while this screen is open.
        OnlineOfflineUtil.handleStateChange(this, tvOfflineInfo, online);
    }
    //endregion
}
