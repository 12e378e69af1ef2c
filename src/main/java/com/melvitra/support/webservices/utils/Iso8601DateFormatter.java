package com.melvitra.support.webservices.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default DateFormatter implementation using the ISO-8601 pattern to format the dates.
 */
final class Iso8601DateFormatter implements DateFormatter {

    /**
     * Z parses and writes RFC 822 offsets such as +0200; an offset like +02:00 or a Z suffix makes
     * parsing fail.
     */
    private final static String ISO_8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * SimpleDateFormat is not thread-safe; share an instance only within one thread.
     */
    private final DateFormat dateFormat;

    /**
     * Creates a new {@link DateFormatter} instance using the provided locale.
     *
     * @param locale with the {@link Locale} to be loaded.
     */
    @SuppressLint("SimpleDateFormat")
    public Iso8601DateFormatter(@NonNull Locale locale) {
        dateFormat = new SimpleDateFormat(ISO_8601_PATTERN, locale);
    }

    /**
     * Creates a new {@link DateFormatter} instance using the default locale.
     */
    public Iso8601DateFormatter() {
        this(Locale.getDefault());
    }

    @Override
    public Date fromString(String dateString) {
        // Null or empty input throws, while text that does not parse returns null.
        if (TextUtils.isEmpty(dateString))
            throw new IllegalArgumentException("dateString must not be null or empty!");
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public String fromDate(Date date) {
        // Throws NullPointerException on a null date.
        return dateFormat.format(date);
    }
}
