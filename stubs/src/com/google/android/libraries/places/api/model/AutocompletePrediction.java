// Stand-in for Google Places' AutocompletePrediction: one Geocoder address, its text split at the first comma.
package com.google.android.libraries.places.api.model;

import android.location.Address;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final String fullText;
    private final String query;

    public AutocompletePrediction(Address address, String query) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
        }
        this.fullText = text.length() > 0 ? text.toString() : String.valueOf(address.getFeatureName());
        this.query = query;
    }

    /**
     * The address text, which the client that made this prediction resolves in fetchPlace.
     */
    public String getPlaceId() {
        return fullText;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        int comma = fullText.indexOf(", ");
        return styled(comma < 0 ? fullText : fullText.substring(0, comma), matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        int comma = fullText.indexOf(", ");
        return styled(comma < 0 ? "" : fullText.substring(comma + 2), matchStyle);
    }

    /**
     * Puts the style on the first match of the query, ignoring case.
     */
    private CharSequence styled(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        int start = query.isEmpty() ? -1 : text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (matchStyle != null && start >= 0 && start + query.length() <= text.length()) {
            spannable.setSpan(CharacterStyle.wrap(matchStyle), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
