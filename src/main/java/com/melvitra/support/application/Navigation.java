/*
 * Static holder for the shared UiNavigator; get returns null until set is called, and each set
 * replaces the previous one.
 */
package com.melvitra.support.application;

import com.melvitra.support.application.navigation.UiNavigator;

abstract class Navigation {

    private static UiNavigator navigator;

    private Navigation() {

    }

    static void set(UiNavigator navigator) {
        Navigation.navigator = navigator;
    }

    static UiNavigator get() {
        return navigator;
    }
}
