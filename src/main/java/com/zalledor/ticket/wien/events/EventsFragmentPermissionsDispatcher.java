/*
 * Runs setupLocation of EventsFragment only behind the fine location permission: directly when it
 * is already granted, otherwise after requesting it with its own code. Once the fragment forwards
 * the answer, a grant runs setupLocation and a denial runs showDeniedForLocation.
 */
package com.zalledor.ticket.wien.events;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class EventsFragmentPermissionsDispatcher {

    private static final int REQUEST_SETUPLOCATION = 2;

    private static final String[] PERMISSION_SETUPLOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    private EventsFragmentPermissionsDispatcher() {
    }

    static void setupLocationWithPermissionCheck(EventsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SETUPLOCATION)) {
            target.setupLocation();
        } else {
            target.requestPermissions(PERMISSION_SETUPLOCATION, REQUEST_SETUPLOCATION);
        }
    }

    static void onRequestPermissionsResult(EventsFragment target, int requestCode, int[] grantResults) {
        // Answers to other request codes are ignored.
        if (requestCode != REQUEST_SETUPLOCATION) {
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.setupLocation();
        } else {
            target.showDeniedForLocation();
        }
    }
}
