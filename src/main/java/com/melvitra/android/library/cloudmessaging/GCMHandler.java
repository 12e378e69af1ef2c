/*
 * Holds the registration parameters for one device and client and starts every call to the push
 * backend. addRegistration serializes the whole handler into an intent for
 * RegistrationIntentService, which fetches the Firebase token and uploads it. Removal and update
 * run through RegistrationTaskHelper with the calling activity. The settings methods build a new
 * PushAPI on each call, using the live flag, and query or change settings by clientid and
 * deviceid. The three registration methods first run areRequirementsValid and return false,
 * starting nothing, when a value is missing. Instances come from Builder, which supplies the
 * platform, language and version defaults.
 */
package com.melvitra.android.library.cloudmessaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melvitra.android.library.cloudmessaging.api.PushAPI;
import com.melvitra.android.library.cloudmessaging.api.config.Config;
import com.melvitra.android.library.cloudmessaging.api.model.Setting;
import com.melvitra.android.library.cloudmessaging.helper.RegistrationTaskHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused", "SpellCheckingInspection"})
public class GCMHandler implements Serializable {

    private static final String TAG = "GCMHandler";
    // Chooses between live and test mode for every PushAPI created here, and it is read by
    // RegistrationIntentService, which logs the token only when this is false.
    private boolean isLive;

    public String deviceid;
    public int clientid;
    private String lang;
    private int platformid;
    private String version;
    private String uid;
    private String uidtoken;
    private double lat;
    private double lng;

    // Not serialized into the service intent; the callback (e.g. an activity) stays in the caller.
    private transient OnSettingsCallback onSettingCallback;

    // Copies the request fields of another handler one by one.
    protected GCMHandler(GCMHandler copy) {
        this.deviceid = copy.deviceid;
        this.clientid = copy.clientid;
        this.lang = copy.lang;
        this.platformid = copy.platformid;
        this.version = copy.version;
        this.uid = copy.uid;
        this.uidtoken = copy.uidtoken;
        this.lat = copy.lat;
        this.lng = copy.lng;
    }

    // Reads values through the builder's getters, so an unset or empty version arrives here as
    // "0.0.0". The callback is handed over as it is.
    public GCMHandler(Builder builder) {
        isLive = builder.isLive();
        deviceid = builder.getDeviceid();
        clientid = builder.getClientid();
        lang = builder.getLang();
        platformid = builder.getPlatformid();
        version = builder.getVersion();
        uid = builder.getUid();
        uidtoken = builder.getUidtoken();
        lat = builder.getLat();
        lng = builder.getLng();
        onSettingCallback = builder.builderOnSettingsCallback;
    }

    public boolean isLive() {
        return isLive;
    }

    // Returning true means only that the service was started. Registration then finishes
    // asynchronously, and the token is stored only after the backend accepts it.
    public boolean addRegistration(Context context) {
        if (!areRequirementsValid()) {
            return false;
        }

        Intent intent = new Intent(context, RegistrationIntentService.class);
        // The handler travels as a Serializable extra, so the service works on a deserialized
        // copy, and the transient callback is not carried with it.
        intent.putExtra(RegistrationIntentService.INTENT_EXTRA_PUSH, this);
        context.startService(intent);

        return true;
    }

    // Returns true as soon as the helper task has been started, before the backend answers.
    public boolean removeRegistration(Activity activity) {
        if (!areRequirementsValid()) {
            return false;
        }

        // 200: remove registration
        new RegistrationTaskHelper(activity, this, Config.Requests.RemoveToken).execute();

        return true;
    }

    public boolean updateRegistration(Activity activity) {
        if (!areRequirementsValid()) {
            return false;
        }

        // 300: update registration
        new RegistrationTaskHelper(activity, this, Config.Requests.UpdateToken).execute();

        return true;
    }

    // Returns the PushAPI result unchanged. Callers should allow for null, which isSettingEnabled
    // also checks for.
    public List<Setting> loadSettingList(Context context) {
        PushAPI api = new PushAPI(context, isLive());
        return api.getSettingList(clientid, deviceid);
    }

    // Returns true in every case; the outcome of handleSetting is not passed on to the caller.
    public boolean enableSetting(Context context, String key) {
        PushAPI api = new PushAPI(context, isLive());
        // 500: enable setting
        api.handleSetting(clientid, deviceid, key, Config.Requests.EnableSetting);
        return true;
    }

    public boolean disableSetting(Context context, String key) {
        PushAPI api = new PushAPI(context, isLive());
        // 600: disable setting
        api.handleSetting(clientid, deviceid, key, Config.Requests.DisableSetting);
        return true;
    }

    // Fetches the full list and returns the enabled flag of the first entry whose settingId
    // matches key, ignoring case; for example "news" matches "NEWS". Returns false when the list
    // is null or nothing matches.
    public boolean isSettingEnabled(Context context, String key) {
        PushAPI api = new PushAPI(context, isLive());
        List<Setting> list = api.getSettingList(clientid, deviceid);

        if (list != null) {
            for (Setting item : list) {
                if (item.settingId.equalsIgnoreCase(key)) {
                    return item.enabled;
                }
            }
        }
        return false;
    }

    // Only the core identifiers are required. uid, uidtoken and the location may be left unset.
    // For example, clientid 0 or a missing language fails this check.
    private boolean areRequirementsValid() {
        if (deviceid == null || clientid <= 0 || platformid <= 0 || lang == null || version == null) {
            Log.e(TAG, "One or multiple values are missing for push registration");
            return false;
        }
        return true;
    }

    // Requires the live flag, device id and client id up front. The platform is fixed to the
    // Android value from Config, and the language is taken from the default locale.
    public static final class Builder {

        private boolean isLive;
        private String deviceid;
        private int clientid;
        private int platformid;
        private String version;
        private String uid;
        private String uidtoken;
        private double lat;
        private double lng;
        private String lang;

        private OnSettingsCallback builderOnSettingsCallback;

        public Builder(final boolean isLive, final String deviceId, final int clientId) {

            this.isLive = isLive;

            this.deviceid = deviceId;
            this.clientid = clientId;
            this.platformid = Config.Platform.Android;

            // Falls back to "en" when the locale reports no language as null.
            lang = Locale.getDefault().getLanguage();

            if (lang == null) {
                lang = "en";
            }
        }

        /**
         * The hash is kept as uidtoken and sent along with uid.
         */
        public Builder setUid(final String uid, final String hash) {
            this.uid = uid;
            this.uidtoken = hash;
            return this;
        }

        public Builder setLocation(double latitude, double longitude) {
            lat = latitude;
            lng = longitude;
            return this;
        }

        public boolean isLive() {
            return isLive;
        }

        public Builder callback(OnSettingsCallback callback) {
            builderOnSettingsCallback = callback;
            return this;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public int getClientid() {
            return clientid;
        }

        public int getPlatformid() {
            return platformid;
        }

        /**
         * Substitutes "0.0.0" for a null or empty version, so handlers built here always pass the
         * version check in areRequirementsValid.
         */
        public String getVersion() {
            if (version == null || version.isEmpty()) {
                return "0.0.0";
            }
            return version;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public String getLang() {
            return lang;
        }

        public String getUid() {
            return uid;
        }

        public String getUidtoken() {
            return uidtoken;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public GCMHandler build() {
            return new GCMHandler(this);
        }
    }

    // Receives the results of settings operations. Because the field holding it is transient, it
    // lives only in the caller's process.
    public interface OnSettingsCallback {
        void onSettingsListLoaded(List<Setting> list);
        void onSettingChanged(String key, boolean isEnabled);
    }
}
