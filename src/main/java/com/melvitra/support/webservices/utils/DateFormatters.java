package com.melvitra.support.webservices.utils;

import java.util.Locale;

public abstract class DateFormatters {

    private DateFormatters() {
    }

    /**
     * Get a new instance of {@link DateFormatter}.
     *
     * @param format requested format; currently ignored.
     * @param locale with the locale to be used to create the date formatter.
     * @return a new instance of {@link DateFormatter}.
     */
    public static DateFormatter get(int format, Locale locale) {
        // Always return the ISO8601 parser as default
        if (locale == null)
            return new Iso8601DateFormatter();
        else
            return new Iso8601DateFormatter(locale);
    }

    /**
     * Format 1 is passed but ignored; every overload returns an ISO-8601 formatter.
     */
    @SuppressWarnings({"UnusedDeclaration", "unused"})
    public static DateFormatter get() {
        return get(1, null);
    }

    /**
     * A null locale falls back to the device default locale.
     */
    @SuppressWarnings({"UnusedDeclaration", "unused"})
    public static DateFormatter get(Locale locale) {
        return get(1, locale);
    }
}
