// Stand-in for Google Play services' UiSettings: the plain MapView draws no map controls.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
