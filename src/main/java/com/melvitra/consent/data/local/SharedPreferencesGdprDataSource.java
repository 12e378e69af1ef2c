/*
 * Keeps the consent state of a Gdpr as a JSON string in a private SharedPreferences file, one
 * entry per variant and access id. Each of the three Gdpr save methods copies the given Gdpr into
 * the private GdprLocalModel and writes it with Gson under the same key, so the latest save wins
 * whichever method made it. A load parses that entry back and hands the model to the callback. A
 * missing, empty or unreadable entry is reported as COULD_NOT_LOAD, and a delete request empties
 * the whole file.
 */
package com.melvitra.consent.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.melvitra.consent.GdprAccessIdProvider;
import com.melvitra.consent.data.Gdpr;
import com.melvitra.consent.data.GdprDataSource;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"WeakerAccess", "unused"})
final class SharedPreferencesGdprDataSource implements GdprDataSource {

    private static final String TAG = "SharedPrefGdprDS";
    private static final String KEY_ACCEPTED_GDPR = "gdpr_accepted";
    // Dates are written and read with this pattern through the one Gson instance; changing it
    // makes entries saved earlier fail to parse, and load then reports COULD_NOT_LOAD.
    private static final String ISO_8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
    private final SharedPreferences sharedPreferences;
    private final GdprAccessIdProvider accessIdProvider;
    private final Gson gson;

    SharedPreferencesGdprDataSource(Context context, GdprAccessIdProvider accessIdProvider) {
        sharedPreferences = context.getSharedPreferences("GdprConsentPreferences", Context.MODE_PRIVATE);
        this.accessIdProvider = accessIdProvider;
        gson = new GsonBuilder().setDateFormat(ISO_8601_PATTERN).create();
    }

    // The stored gdpr is kept per variant and per access id
    private String keyForAcceptedGdpr(@Nullable String variant) {
        // Variant and access id are appended with no separator, and a null or empty part is
        // dropped. The access id is read on every call, so a changed id points at a different
        // entry. Example: variant "B" and access id "42" give "gdpr_acceptedB42"; a null variant
        // and an empty id give "gdpr_accepted".
        return KEY_ACCEPTED_GDPR
                .concat(TextUtils.isEmpty(variant) ? "" : variant)
                .concat(TextUtils.isEmpty(accessIdProvider.accessId()) ? "" : accessIdProvider.accessId());

    }

    @Override
    public void loadGdprWithConsentState(@Nullable String variant, LoadCallback loadCallback) {
        String stringifiedLocalGdpr = sharedPreferences.getString(keyForAcceptedGdpr(variant), null);

        if (!TextUtils.isEmpty(stringifiedLocalGdpr)) {
            // parseLocalGdpr returns null for JSON it cannot read, so a corrupt entry is reported
            // as COULD_NOT_LOAD instead of throwing to the caller.
            if (parseLocalGdpr(stringifiedLocalGdpr) != null) {
                loadCallback.onGdprLoaded(parseLocalGdpr(stringifiedLocalGdpr));
            } else {
                loadCallback.onGdprError(ErrorStatus.COULD_NOT_LOAD);
            }
        } else {
            loadCallback.onGdprError(ErrorStatus.COULD_NOT_LOAD);
        }
    }

    @Nullable
    private GdprLocalModel parseLocalGdpr(@NonNull String stringifiedLocalGdpr) {
        // Syntax errors are logged as warnings together with the raw stored string, and any other
        // exception is logged as an error; both end in null.
        try {
            return gson.fromJson(stringifiedLocalGdpr, GdprLocalModel.class);

        } catch (JsonSyntaxException e) {
            Log.w(TAG, "Syntax of local json not valid " + stringifiedLocalGdpr, e);
        } catch (Exception e) {
            Log.e(TAG, "Error in parseLocalGdpr with " + stringifiedLocalGdpr, e);
        }
        return null;
    }

    @Override
    public void saveGdprWithConsentState(Gdpr gdpr, @Nullable String variant) {
        // The incoming Gdpr is copied field by field, so whatever implementation is passed in is
        // stored in one fixed JSON shape.
        GdprLocalModel gdprModel = GdprLocalModel.fromGdpr(gdpr);
        String stringifiedGdpr = gson.toJson(gdprModel);

        // apply() writes to disk asynchronously, but a load made right after it in the same
        // process already sees the new value.
        sharedPreferences
                .edit()
                .putString(keyForAcceptedGdpr(variant), stringifiedGdpr)
                .apply();
    }

    @Override
    public void saveAcceptedGdpr(Gdpr gdpr, @Nullable String variant, OnCompletionListener onCompletionListener) {
        GdprLocalModel gdprModel = GdprLocalModel.fromGdpr(gdpr);
        String stringifiedGdpr = gson.toJson(gdprModel);

        sharedPreferences
                .edit()
                .putString(keyForAcceptedGdpr(variant), stringifiedGdpr)
                .apply();
    }

    @Override
    public void saveDeniedGdpr(@NotNull Gdpr gdpr, @Nullable String variant) {
        GdprLocalModel gdprModel = GdprLocalModel.fromGdpr(gdpr);
        String stringifiedGdpr = gson.toJson(gdprModel);

        sharedPreferences
                .edit()
                .putString(keyForAcceptedGdpr(variant), stringifiedGdpr)
                .apply();
    }

    @Override
    public void saveDeleteUserRequest() {
        // Clears every key in the file, so the stored state for all variants and access ids is
        // removed, not just the current one.
        sharedPreferences
                .edit()
                .clear()
                .apply();
    }

    @Override
    public void savePrivacyPolicyFor(String s, boolean b) {
        // this method is unsupported in local Gdpr
    }

    // The serialized names below are the stored format; renaming one leaves entries saved earlier
    // without that value on load.
    private static class GdprLocalModel implements Gdpr {

        @SerializedName("id")
        private String id;
        @SerializedName("url")
        private String url;
        @SerializedName("version")
        private String version;
        @SerializedName("lastChange")
        private Date lastChange;
        @SerializedName("consentGiven")
        private Boolean consentGiven;
        @SerializedName("email")
        private String email;

        /**
         * Copies all six values; consentGiven stays a Boolean, so a null survives the round trip.
         */
        static GdprLocalModel fromGdpr(Gdpr gdpr) {
            GdprLocalModel model = new GdprLocalModel();
            model.id = gdpr.id();
            model.url = gdpr.url();
            model.email = gdpr.email();
            model.version = gdpr.version();
            model.lastChange = gdpr.lastChange();
            model.consentGiven = gdpr.consentGiven();
            return model;
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public String url() {
            return url;
        }

        @Override
        public String version() {
            return version;
        }

        @Override
        public Date lastChange() {
            return lastChange;
        }

        @Override
        public Boolean consentGiven() {
            return consentGiven;
        }

        @Override
        public String email() {
            return email;
        }

        @Override
        public void setConsentGiven(boolean consentGiven) {
            this.consentGiven = consentGiven;
        }

        @Override
        public String toString() {
            return "GdprLocalModel{" +
                    "id='" + id + '\'' +
                    ", url='" + url + '\'' +
                    ", version='" + version + '\'' +
                    ", lastChange=" + lastChange +
                    ", consentGiven=" + consentGiven +
                    ", email='" + email + '\'' +
                    '}';
        }
    }
}
