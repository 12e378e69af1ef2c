/*
 * System filled by Gson from the system endpoint's JSON. Fields are assigned reflectively, which
 * is why they are not final, and any key missing from the JSON leaves its field null.
 */
package com.melvitra.support.dispatcher;

import com.google.gson.annotations.SerializedName;

final class SystemApiResponse implements System {

    @SuppressWarnings("CanBeFinal") @SerializedName("title") private String title;
    @SuppressWarnings("CanBeFinal") @SerializedName("version") private String version;
    /**
     * The build string comes from the camelCase key buildVersion; the field name itself does not
     * match a JSON key.
     */
    @SuppressWarnings("CanBeFinal") @SerializedName("buildVersion") private String build;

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
        // Used in debug logs of dispatch results; shows null for any field the JSON lacked.
        return "SystemApiResponse{"
                + "title='" + title + '\''
                + ", version='" + version + '\''
                + ", build='" + build + '\''
                + '}';
    }
}
