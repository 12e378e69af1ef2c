/*
 * Checks the coarse location permission before AlarmsFragment.getLocation runs and routes the
 * permission result back to that fragment.
 */
package com.zalledor.ticket.wien.alarms;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class AlarmsFragmentPermissionsDispatcher {
  /**
   * Request code matched in onRequestPermissionsResult; results with other codes are ignored.
   */
  private static final int REQUEST_GETLOCATION = 0;

  private static final String[] PERMISSION_GETLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  private AlarmsFragmentPermissionsDispatcher() {
  }

  static void getLocationWithPermissionCheck(@NonNull AlarmsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETLOCATION)) {
      target.getLocation();
    } else {
      // The answer arrives later in the fragment's onRequestPermissionsResult, which forwards it
      // here.
      target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
    }
  }

  static void onRequestPermissionsResult(@NonNull AlarmsFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOCATION:
      // On a denial showDeniedForLocation runs and no location is fetched.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getLocation();
      } else {
          target.showDeniedForLocation();
      }
      break;
      default:
      break;
    }
  }
}
