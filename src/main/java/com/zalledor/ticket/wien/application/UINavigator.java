/*
 * Navigation contract: an implementation is handed the current activity through setActivity, then
 * opens screens from it as fragments, activities, caller-built intents or Custom Tab URLs.
 */
package com.zalledor.ticket.wien.application;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public interface UINavigator {
    void setActivity(AppCompatActivity activity);

    /**
     * In Navigator this throws UnsupportedOperationException when no activity has been set yet.
     */
    void checkIsActivitySet();

    void showFragment(@NonNull Fragment fragment,
                      String backStackName,
                      boolean addToBackStack);

    void showMain();

    void showDateSelection();

    void showDetail();

    void showFullscreenMap();

    void showNearbyPlaces();

    void showProfile();

    void showAlarmDetail();

    void showFilter();

    void showSettings();

    void showSources();

    void showLogin();

    void showIntent(Intent intent);

    void openCustomTab(String url);
}
