/*
 * Builds push-backend URLs from a live-or-test flag, a servlet path and an integer request number,
 * and holds the integer codes for platforms and request types.
 */
package com.melvitra.android.library.cloudmessaging.api.config;

public final class Config {

    private final boolean isLiveSystem;

    public Config(final boolean isLiveSystem) {
        this.isLiveSystem = isLiveSystem;
    }

    public String interactionUrlWithRequest(final int request) {
        final String baseUrl = this.isLiveSystem ? Urls.Live : Urls.Test;
        // Example: live flag true and request 300 give the live base followed by
        // interactionservlet?request=300.
        return baseUrl + Endpoints.Interaction + request;
    }

    public String listUrlWithRequest(final int request) {
        final String baseUrl = this.isLiveSystem ? Urls.Live : Urls.Test;
        return baseUrl + Endpoints.List + request;
    }

    public interface Platform {

        int Android = 3;
    }

    public interface Requests {

        /**
         * SaveToken and GetSettingsList share 100 but stay distinct, because one goes to the
         * interaction servlet and the other to the list servlet.
         */
        int SaveToken = 100;
        int GetSettingsList = 100;

        int RemoveToken = 200;

        int UpdateToken = 300;

        int TrackPushMessage = 400;

        int EnableSetting = 500;

        int DisableSetting = 600;
    }

    /**
     * Package-private, so callers reach the base URLs only through the two builder methods.
     */
    interface Urls {
        String Live = "https://cloud.push-backend.example:8443/push/v11/json/";
        String Test = "https://t1.push-backend.example:8443/push/v11/json/";
    }

    interface Endpoints {

        String Interaction = "interactionservlet?request=";

        String List = "listservlet?request=";
    }
}
