package com.zalledor.ticket.wien.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melvitra.consent.ConsentManagerFactory;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.utils.UserSettings;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Launcher: opens the main screen for a logged-in user and the login onboarding otherwise,
 * handing on the push extras (action, itemid, web, link), then starts the consent check.
 */
public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    @BindView(R.id.root)
    View root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        final Intent intent = new Intent(this,
                UserSettings.isLoggedIn(this) ? MainActivity.class : LoginActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        ConsentManagerFactory.get().start(this, EventAlarm.get());
        finish();
    }
}
