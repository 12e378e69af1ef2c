/*
 * Converts between date text and Date objects in both directions.
 */
package com.melvitra.support.webservices.utils;

import java.util.Date;

public interface DateFormatter {

    Date fromString(String dateString);

    String fromDate(Date date);
}
