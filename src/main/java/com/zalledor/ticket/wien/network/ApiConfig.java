/*
 * Holds the server settings for Api: getEndpoint chooses one of three base URLs from the build
 * type. The nested classes keep the relative paths and the parameter and header names for
 * requests, alongside fixed platform and client ids.
 */
package com.zalledor.ticket.wien.network;

import com.zalledor.ticket.wien.BuildConfig;

public class ApiConfig {
    /**
     * None of these URLs ends in a slash; Api.updateEndpoint appends one before handing the URL to
     * Retrofit.
     */
    private static final String LIVE_ENDPOINT = "https://live.api.example/eventalarm/api/v1";
    private static final String TEST_ENDPOINT = "https://test.api.example/eventalarm/api/v1";
    private static final String STAGING_ENDPOINT = "https://staging.api.example/eventalarm/api/v1";

    /**
     * Fixed ids for this app; Api.dispatcher takes its ids as arguments instead of reading these.
     */
    public static final int PLATFORM_ID = 3;
    public static final int CLIENT_ID = 51;

    /**
     * Private so that no instance is made; the class only holds constants and a static lookup.
     */
    private ApiConfig() {
    }

    /**
     * Compares BuildConfig.BUILD_TYPE ignoring case: "debug" gives the test URL, "staging" gives
     * the staging URL, and any other type, e.g. "release", falls through to the live URL.
     */
    public static String getEndpoint() {

        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
            return TEST_ENDPOINT;
        }
        else if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("staging")) {
            return STAGING_ENDPOINT;
        }
        else {
            return LIVE_ENDPOINT;
        }
    }

    /**
     * Relative paths without a leading slash; resolved against a base ending in "/api/v1/",
     * "alarm/bulk" becomes ".../api/v1/alarm/bulk", whereas a leading slash would drop the
     * "/eventalarm/api/v1" part.
     */
    public static class Methods {

        public static final String TEST = "test";
        public static final String STATUS = "status";
        public static final String CATEGORY = "category";
        public static final String CHART = "chart";
        public static final String CHART_LOCAL = "chart/local";
        public static final String ACCOUNT = "account";
        public static final String ACCOUNT_LOGIN = "account/login";
        public static final String ACCOUNT_CONNECT = "account/connect";
        public static final String ACCOUNT_LOGOUT = "account/logout";
        public static final String ACCOUNT_PROFILE = "account/profile";
        public static final String ALARM = "alarm";
        public static final String ALARM_NEW = "alarm/with_events";
        public static final String ALARM_NUM_NEW_EVENTS = "alarm/nr_new_events";
        public static final String ALARM_BULK = "alarm/bulk";
        public static final String EVENT = "event";
        public static final String EVENT_LOOSE = "event/loose";
        public static final String EVENT_FEATURED = "event/featured";
        public static final String EVENT_ALARM = "event/alarm";
        public static final String EVENT_OFFERS = "event/offers";
        public static final String EVENT_WIDGET = "event/widget";
        public static final String EVENT_VOTE = "event/vote";
        public static final String DISPATCHER = "dispatcher";
        public static final String GDPR_DEACTIVATE = "gdpr/user/deactivate";
    }

    /**
     * Query, form and header names as the server expects them. Spelling and case must match
     * exactly.
     */
    public static class Params
    {
        public static final String TITLE = "title";
        public static final String PLATFORM = "platform";
        public static final String CONTENT_LANGUAGE = "Content-Language";
        public static final String PAGING_INDEX = "pagingindex";
        public static final String PAGING_RESULTS = "pagingresults";
        public static final String REGION = "region";
        public static final String LOCATION = "location";
        public static final String TEXT = "text";
        public static final String SPOTIFY = "spotify";
        /**
         * The name sent is "applemusic", although the constant is called LOCAL_MUSIC.
         */
        public static final String LOCAL_MUSIC = "applemusic";
        public static final String LOCAL = "local";
        public static final String FACEBOOK = "facebook";
        public static final String ITEM_ID = "itemid";
        public static final String FB_ACCESS_TOKEN = "fb_access_token";
        public static final String PROVIDER_ID = "providerid";
        public static final String VOTE = "vote";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String START_DATE = "startdate";
        public static final String END_DATE = "enddate";
        public static final String CLIENT_ID = "clientid";
        public static final String ID = "id";
        public static final String MELVITRA_ACCESS_ID = "melvitra-Access-Id";
        public static final String MELVITRA_ACCESS_TOKEN = "melvitra-Access-Token";
        public static final String MELVITRA_PLATFORM_ID = "melvitra-Platform-Id";
        public static final String MELVITRA_UNIQUE_DEVICE_ID = "melvitra-Unique-Device-Id";
        public static final String MELVITRA_CLIENT_ID = "melvitra-Client-Id";
        public static final String BODY = "body";
        public static final String SPOTIFY_CODE = "spotify_code";
        public static final String DISTANCE = "distance";
    }
}
