// Stand-in for Google Play services' LocationRequest: the priority that picks the LocationManager providers.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 1;
    public static final int PRIORITY_LOW_POWER = 2;

    int priority = PRIORITY_LOW_POWER;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
