/*
 * Runs the coarse-location permission check for ChartsFragment: getLocationWithPermissionCheck
 * calls getLocation at once when the permission is held, otherwise it asks the system with request
 * code 1. The fragment forwards the answer to onRequestPermissionsResult, which calls getLocation
 * when the results verify as granted and showDeniedForLocation otherwise. Other request codes are
 * ignored.
 */
package com.zalledor.ticket.wien.trends;

import permissions.dispatcher.PermissionUtils;

final class ChartsFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_GETLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_GETLOCATION = 1;

  private ChartsFragmentPermissionsDispatcher() {
  }

  static void getLocationWithPermissionCheck(ChartsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETLOCATION)) {
      target.getLocation();
    } else {
      target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
    }
  }

  static void onRequestPermissionsResult(ChartsFragment target, int requestCode, int[] grantResults
  ) {
    switch (requestCode) {
      case REQUEST_GETLOCATION:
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
