// Stand-in for Google Play services' SettingsClient: checks that LocationManager has a provider on for each request.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SettingsClient {
    private final LocationManager manager;

    SettingsClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        for (LocationRequest locationRequest : request.requests) {
            if (FusedLocationProviderClient.providers(manager, locationRequest).isEmpty()) {
                // A plain ApiException with no resolution, unlike Play services, whose
                // ResolvableApiException can open the location settings dialog.
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "location is off")));
            }
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
