/*
 * System filled by Gson from the system endpoint's JSON for the wrapped-response API. Fields are
 * set reflectively, hence non-final, and stay null when a key is absent.
 */
package com.melvitra.support.dispatcher;

import com.google.gson.annotations.SerializedName;

final class System2ApiResponse implements System {

    @SuppressWarnings("CanBeFinal") @SerializedName("title") private String title;
    @SuppressWarnings("CanBeFinal") @SerializedName("version") private String version;
    /**
     * The build string is read from the snake_case key build_version, not from a key named build.
     */
    @SuppressWarnings("CanBeFinal") @SerializedName("build_version") private String build;

    @Override
    public String title() {
        return title;
    }

    @Override
    public String version() {
        return version;
    }

    @Override
    public String build() {
        return build;
    }

    @Override
    public String toString() {
        // Prints under the label "SystemApiResponse", the same label the other System
        // implementation uses.
        return "SystemApiResponse{"
                + "title='" + title + '\''
                + ", version='" + version + '\''
                + ", build='" + build + '\''
                + '}';
    }
}
