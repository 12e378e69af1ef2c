/*
 * Declares the navigation operations that CoreApplication exposes and that CoreActivity feeds with
 * the current activity through setActivity on every create and resume. The other methods start
 * activities or intents, place fragments into a container view with optional back stack and
 * animation, show dialogs or a custom tab, open settings, or finish.
 */
package com.melvitra.support.application.navigation;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public interface UiNavigator {

    void checkIsActivitySet();

    void setActivity(AppCompatActivity activity);

    void startActivity(Class<?> activityClass, Bundle extras);

    void addFragment(Fragment fragment,
                     @IdRes int containerId,
                     boolean addToBackStack,
                     boolean animated);

    void showCustomTab(String url);

    void showFragment(Fragment fragment,
                      @IdRes int containerId,
                      boolean addToBackStack,
                      boolean animated);

    void startIntent(Intent intent);

    void finish();

    void gotoSettings();

    void showDialog(DialogFragment dialog);
}
