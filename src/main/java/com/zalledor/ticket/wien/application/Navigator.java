/*
 * Implements UINavigator by holding one current activity and using it as the starting point for
 * screen changes. Fragments are swapped through that activity's support fragment manager, screens
 * are opened with explicit intents it starts, and URLs open in a Custom Tab. setActivity must have
 * been called with a non-null activity before any show method, since each show method first calls
 * checkIsActivitySet, which throws otherwise. The stored reference is replaced on each non-null
 * setActivity and never cleared.
 */
package com.zalledor.ticket.wien.application;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.alarms.AlarmDetailActivity;
import com.zalledor.ticket.wien.detail.DateSelectionActivity;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.detail.FullscreenMapActivity;
import com.zalledor.ticket.wien.detail.NearbyPlacesActivity;
import com.zalledor.ticket.wien.filter.FilterActivity;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.profile.SelectSourcesActivity;
import com.zalledor.ticket.wien.profile.settings.SettingsActivity;

public class Navigator implements UINavigator {
    /**
     * Activity last passed to setActivity; null until the first non-null call, and afterwards only
     * replaced, never reset to null.
     */
    private AppCompatActivity curActivity;

    @Override
    public void setActivity(AppCompatActivity activity) {
        // A null argument is ignored, so the previous activity stays current instead of being
        // cleared.
        if (activity == null) {
            return;
        }

        Navigator.this.curActivity = activity;
    }

    @Override
    public void checkIsActivitySet() {
        // Without an activity there is no context for intents and no fragment manager, so this
        // fails at once with a clear message rather than with a NullPointerException inside a show
        // method.
        if (curActivity == null) {

            throw new UnsupportedOperationException(
                    "Current activity must be set before using navigator!");
        }
    }

    @Override
    public void showFragment(@NonNull Fragment fragment,
                             String backStackName,
                             boolean addToBackStack) {
        checkIsActivitySet();
        final FragmentTransaction transaction = curActivity.getSupportFragmentManager()
                .beginTransaction();

        // Replaces whatever fragment sits in the R.id.container view, so the current activity's
        // layout must contain that id.
        transaction.replace(R.id.container, fragment);

        // Only when addToBackStack is true can Back undo the replacement; backStackName labels
        // that entry.
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }

        // commit schedules the transaction to run later on the main thread rather than running it
        // at once.
        transaction.commit();
    }

    @Override
    public void showMain() {
        checkIsActivitySet();
        // Each show method starts the target activity from the current one with an explicit intent
        // carrying no extras.
        final Intent intent = new Intent(curActivity, MainActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void showDateSelection() {
        checkIsActivitySet();
        final Intent intent = new Intent(curActivity, DateSelectionActivity.class);
        curActivity.startActivity(intent);
    }
    @Override
    public void showDetail() {
        checkIsActivitySet();
        final Intent intent = new Intent(curActivity, DetailActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void showFullscreenMap() {
        checkIsActivitySet();
        final Intent intent = new Intent(curActivity, FullscreenMapActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void showNearbyPlaces() {
        checkIsActivitySet();
        final Intent intent = new Intent(curActivity, NearbyPlacesActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void showProfile() {
        checkIsActivitySet();
        // Opens MainActivity, the same target as showMain.
        final Intent intent = new Intent(curActivity, MainActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void showAlarmDetail() {
        checkIsActivitySet();
        final Intent intent = new Intent(curActivity, AlarmDetailActivity.class);
        curActivity.startActivity(intent);
    }
    @Override
    public void showFilter() {
        checkIsActivitySet();
        final Intent intent = new Intent(curActivity, FilterActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void showSettings() {
        checkIsActivitySet();
        final Intent intent = new Intent(curActivity, SettingsActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void showSources() {
        checkIsActivitySet();
        final Intent intent = new Intent(curActivity, SelectSourcesActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void showLogin() {
        checkIsActivitySet();
        final Intent intent = new Intent(curActivity, LoginActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void showIntent(Intent intent) {
        checkIsActivitySet();
        curActivity.startActivity(intent);
    }

    @Override
    public void openCustomTab(String url) {
        // Builds a Custom Tab with default styling and opens the parsed URL from the current
        // activity.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(curActivity, Uri.parse(url));
    }
}
