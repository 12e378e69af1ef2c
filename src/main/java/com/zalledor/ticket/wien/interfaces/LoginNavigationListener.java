/*
 * Navigation steps of the login flow; LoginActivity implements them by switching fragments or
 * screens.
 */
package com.zalledor.ticket.wien.interfaces;

public interface LoginNavigationListener {
    void showLogin();

    void onLoginDone();

    void onSkippedLogin();

    void onSourceSelectionDone();

    void onCategorySelectionDone();

    void onLoginCompleted();
}
