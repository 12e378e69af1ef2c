// Stand-in for Google Play services' GoogleMapOptions: the plain MapView takes no options.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
