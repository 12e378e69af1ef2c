/*
 * Hosts a LoginFragment created with newInstance(true) under a toolbar, and closes itself once
 * onSourceSelectionDone is called. An offline banner is set from a fast-connection check when the
 * activity is created and again on every resume. Activity results are passed on to the fragment in
 * the container, and the other LoginNavigationListener callbacks do nothing here.
 */
package com.zalledor.ticket.wien.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.interfaces.LoginNavigationListener;
import com.zalledor.ticket.wien.login.LoginFragment;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.StatusbarUtil;
import com.zalledor.ticket.wien.utils.ToolbarUtil;

public class SelectSourcesActivity extends AppCompatActivity implements LoginNavigationListener {
    private static final String TAG = SelectSourcesActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.info_offline)
    TextView tvOfflineInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sources);
        ButterKnife.bind(this);

        setupOfflineBanner();

        // Pushes the toolbar down by the status bar height so it is not drawn under the status
        // bar; the cast requires the toolbar's parent to be an AppBarLayout.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = StatusbarUtil.getStatusBarHeight(this);
        toolbar.setLayoutParams(layoutParams);

        ToolbarUtil.setupToolbar(SelectSourcesActivity.this, toolbar, null, ToolbarUtil.BackButton.DEFAULT, true, false);

        // replace puts a new LoginFragment into the container each time onCreate runs, including
        // when the activity is recreated with a saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                LoginFragment.newInstance(true))
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Spotify's login answers this activity; the login fragment handles it, as in LoginActivity.
        getSupportFragmentManager().findFragmentById(R.id.container).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSourceSelectionDone() {
        //done
        finish();
    }

    private void setupOfflineBanner() {

        // When connected, the banner is hidden; otherwise OnlineOfflineUtil applies the offline
        // state to it.
        if (CapabilitiesUtil.isConnectedFast(this)) {
            tvOfflineInfo.setVisibility(View.GONE);
        } else {
            this.handleStateChange(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is checked again on every return to the screen, because this activity
        // registers no connectivity receiver.
        setupOfflineBanner();
    }

    @Override
    public void onLoginCompleted() {
        //noop
    }

    @Override
    public void showLogin() {
        //noop
    }

    @Override
    public void onLoginDone() {
        //noop
    }

    @Override
    public void onSkippedLogin() {
        //noop
    }

    @Override
    public void onCategorySelectionDone() {
        //noop
    }


    //    OnlineOfflineReceiver code

    public void handleStateChange(boolean isOnline) {
        // Shows or hides tvOfflineInfo through OnlineOfflineUtil for the given state.
        OnlineOfflineUtil.handleStateChange(this, tvOfflineInfo, isOnline);
    }

}
