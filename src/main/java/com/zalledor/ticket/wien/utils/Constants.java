/*
 * Shared constants: shared-element transition names, font asset paths, numeric error codes, the
 * page size for paged results and a default location for filtering.
 */
package com.zalledor.ticket.wien.utils;

public class Constants {

    public final static String TRANSITION_NAME_IMAGE = "TRANSITION_NAME_IMAGE";
    public final static String TRANSITION_NAME_INFO = "TRANSITION_NAME_INFO";
    public final static String TYPEFACE_BOLD = "fonts/FuturaCondensedExtraBold.otf";
    public final static String TYPEFACE_MEDIUM = "fonts/FuturaStd-Medium.otf";
    public final static String TYPEFACE_HEAVY = "fonts/FuturaCondensedMedium.otf";

    public final static int ERROR_CODE_79 = 79;
    public final static int ERROR_CODE_81 = 81;
    public final static int ERROR_CODE_20 = 20;

    public final static int PAGING_RESULTS = 30; // Number of results per page

    // Default location for filtering
    public static double FILTER_STANDARD_LATITUDE = 48.210033;
    /**
     * Unlike the others, both coordinates are non-final statics, so any code can overwrite the
     * default location, and the new value stays for the rest of the process.
     */
    public static double FILTER_STANDARD_LONGITUDE = 16.363449;
}
