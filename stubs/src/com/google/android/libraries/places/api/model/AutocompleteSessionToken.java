// Stand-in for Google Places' AutocompleteSessionToken: the Geocoder-backed client keeps no sessions.
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
