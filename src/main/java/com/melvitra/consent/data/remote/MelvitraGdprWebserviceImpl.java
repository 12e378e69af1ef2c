/*
 * Talks to the consent backend over Retrofit and implements GdprDataSource on top of it. The
 * constructor fixes the identifying values sent with every request: the platform constant, a
 * hashed Android ID or "emulator", and the client id. It then builds the Retrofit service with a
 * Gson that routes GdprApiModel through the type-based deserializer. Each data source method
 * enqueues one call and turns the asynchronous reply into a callback. Loads report the detail or
 * an error status, accepted saves report a boolean, and the other calls only log.
 * saveGdprWithConsentState has no remote counterpart and throws.
 */
package com.melvitra.consent.data.remote;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvitra.support.data.webservice.proxy.ProxyInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvitra.common.log.DebugLogger;
import com.melvitra.common.log.NoLogger;
import com.melvitra.consent.GdprAccessIdProvider;
import com.melvitra.consent.GdprWebserviceSetup;
import com.melvitra.consent.data.Gdpr;
import com.melvitra.consent.data.GdprDataSource;

import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

final class MelvitraGdprWebserviceImpl implements GdprDataSource {

    private static final String TAG = "MelvitraGdprWSImpl";
    private static final String PLATFORM_ANDROID = "3";
    private static final boolean DEBUG = false;
    private final Context context;
    private final MelvitraGdprWebservice melvitraGdprWebservice;
    private final GdprAccessIdProvider gdprAccessIdProvider;
    private final DebugLogger log;
    private final String platformId;
    private final String deviceId;
    private final String clientId;
    /**
     * Filled through addTestDevice and read by isTestDevice; entries are compared with the derived
     * deviceId, not with the raw Android ID.
     */
    private final List<String> testDevices = new ArrayList<>();


    @SuppressWarnings("WeakerAccess")
    MelvitraGdprWebserviceImpl(Context context, GdprWebserviceSetup gdprWebserviceSetup, GdprAccessIdProvider gdprAccessIdProvider) {
        // context has to be assigned first, because getDeviceId and createRetrofitWebservice both
        // read it.
        this.context = context;
        this.gdprAccessIdProvider = gdprAccessIdProvider;
        log = new NoLogger();
        platformId = PLATFORM_ANDROID;
        // Computed once per instance, so every request of this instance sends the same value.
        deviceId = getDeviceId();
        clientId = gdprWebserviceSetup.clientId();
        melvitraGdprWebservice = createRetrofitWebservice(gdprWebserviceSetup.webserviceUrl());
    }

    private MelvitraGdprWebservice createRetrofitWebservice(String url) {
        OkHttpClient okHttpClient = configureOkHttpClient();
        Gson gson = configureGson();

        // Relative paths such as "gdpr" are resolved against this base URL, which Retrofit
        // requires to end in "/".
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(MelvitraGdprWebservice.class);
    }

    private Gson configureGson() {
        GsonBuilder builder = new GsonBuilder();
        // Replies whose declared type is GdprApiModel go through the type-based deserializer.
        builder.registerTypeAdapter(GdprApiModel.class, new GdprApiModelDeserializer());
        // This replaces Gson's default exclusion of transient and static fields, so final fields
        // are skipped too. The Expose annotations on the models are not consulted, because no
        // expose-only rule is set.
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC, Modifier.INTERFACE);

        return builder.create();
    }

    private OkHttpClient configureOkHttpClient() {
        // Every request passes through a ProxyInterceptor built from the context and the label
        // "Gdpr".
        return new OkHttpClient.Builder().addInterceptor(new ProxyInterceptor(context, "Gdpr")).build();
    }

    @Override
    public void loadGdprWithConsentState(String variant, final LoadCallback loadCallback) {
        melvitraGdprWebservice
                .loadLatestGdpr(clientId, platformId, gdprAccessIdProvider.accessId(), deviceId, variant)
                .enqueue(new Callback<GdprApiResponse<GdprModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<GdprApiResponse<GdprModel>> call,
                                           @NonNull Response<GdprApiResponse<GdprModel>> response) {
                        log.v("[loadGdprWithConsentState.onResponse] " + String.valueOf(response.body()));
                        // response.body() is null for a non-2xx reply, so the NullPointerException
                        // lands in the catch and is reported as COULD_NOT_LOAD. An exception
                        // thrown by onGdprLoaded itself is caught the same way, and a body without
                        // detail is passed on as null.
                        try {
                            loadCallback.onGdprLoaded(response.body().detail());
                        } catch (Exception e) {
                            loadCallback.onGdprError(ErrorStatus.COULD_NOT_LOAD);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GdprApiResponse<GdprModel>> call,
                                          @NonNull Throwable t) {
                        log.v("[loadGdprWithConsentState.onFailure] " + call);
                        // Any transport failure, including a reply Gson could not convert, is
                        // reported as NO_CONNECTION.
                        loadCallback.onGdprError(ErrorStatus.NO_CONNECTION);
                    }
                });
    }

    @Override
    public void saveGdprWithConsentState(Gdpr gdpr, @Nullable String variant) {
        throw new UnsupportedOperationException("Not implemented on backend!");
    }

    @Override
    public void saveAcceptedGdpr(Gdpr gdpr, String variant, OnCompletionListener onCompletionListener) {
        // gdpr.id() names the document on the server, and agreed is fixed to true here.
        melvitraGdprWebservice
                .logAgreementById(clientId, platformId, gdprAccessIdProvider.accessId(), deviceId, variant, gdpr.id(), true)
                .enqueue(new Callback<GdprApiResponse<GdprModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<GdprApiResponse<GdprModel>> call,
                                           @NonNull Response<GdprApiResponse<GdprModel>> response) {
                        // A null body from a non-2xx reply throws inside the try and ends in
                        // onComplete(false).
                        try {
                            log.v("[saveAcceptedGdpr.onResponse] " + String.valueOf(response.body().detail()));
                            // Success needs the server's status code 200 and the saved detail.
                            onCompletionListener.onComplete(response.body().code() == 200 && response.body().detail() != null);

                        } catch (Exception e) {
                            e.printStackTrace();
                            onCompletionListener.onComplete(false);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GdprApiResponse<GdprModel>> call,
                                          @NonNull Throwable t) {
                        log.v("[saveAcceptedGdpr.onFailure] " + call);
                        // Network and conversion failures also complete with false.
                        onCompletionListener.onComplete(false);
                    }
                });
    }

    @Override
    public void saveDeniedGdpr(@NotNull Gdpr gdpr, @Nullable String variant) {
        // Same endpoint as acceptance with agreed false; there is no listener, so the outcome is
        // only logged.
        melvitraGdprWebservice
                .logAgreementById(clientId, platformId, gdprAccessIdProvider.accessId(), deviceId, variant, gdpr.id(), false)
                .enqueue(new Callback<GdprApiResponse<GdprModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<GdprApiResponse<GdprModel>> call,
                                           @NonNull Response<GdprApiResponse<GdprModel>> response) {
                        try {
                            log.v("[saveDeniedGdpr.onResponse] " + String.valueOf(response.body().detail()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GdprApiResponse<GdprModel>> call,
                                          @NonNull Throwable t) {
                        log.v("[saveDeniedGdpr.onFailure] " + call);
                    }
                });
    }

    @Override
    public void saveDeleteUserRequest() {
        // Asks the server to deactivate the user identified by the headers; the reply is only
        // logged.
        melvitraGdprWebservice
                .deactivateUser(clientId, platformId, gdprAccessIdProvider.accessId(), deviceId)
                .enqueue(new Callback<GdprApiResponse<StatusModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<GdprApiResponse<StatusModel>> call,
                                           @NonNull Response<GdprApiResponse<StatusModel>> response) {
                        log.v("[deactivateUser.onResponse] " + response);
                        if (response.body() != null) {
                            log.v("[deactivateUser.onResponse] " + String.valueOf(response.body()));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GdprApiResponse<StatusModel>> call,
                                          @NonNull Throwable t) {
                        log.v("[deactivateUser.onFailure] " + call);
                    }
                });
    }

    /**
     * accept becomes the enabled query parameter, and no result reaches the caller.
     */
    @Override
    public void savePrivacyPolicyFor(String packageName, boolean accept) {
        // The packageName string is sent as the free-form log text.
        melvitraGdprWebservice.logAgreementByString(clientId, platformId, gdprAccessIdProvider.accessId(), deviceId, packageName, accept)
                .enqueue(new Callback<GdprApiResponse<StatusModel>>() {
                    @Override
                    public void onResponse(Call<GdprApiResponse<StatusModel>> call,
                                           Response<GdprApiResponse<StatusModel>> response) {
                        log.v("[savePrivacyPolicyFor.onResponse] " + response);
                    }

                    @Override
                    public void onFailure(Call<GdprApiResponse<StatusModel>> call, Throwable t) {
                        log.v("[savePrivacyPolicyFor.onFailure] " + call);
                    }
                });
    }

    private String getHashedDeviceId() {
        return md5(getDeviceId());
    }

    /**
     * Returns "emulator" when there is no ContentResolver, no ANDROID_ID, or isEmulator matches.
     * Otherwise it returns the 32-digit uppercase MD5 hex of the ANDROID_ID, so the header carries
     * a hash rather than the raw id. If md5 yields null, the device id header is left out.
     */
    private String getDeviceId() {
        @SuppressLint("HardwareIds") String originalDeviceId;
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            originalDeviceId = null;
        } else {
            originalDeviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        }

        // All emulators share the single value "emulator", so their requests cannot be told apart
        // by device id.
        return (originalDeviceId == null || isEmulator()) ? "emulator" : md5(originalDeviceId);
    }

    /**
     * Up to three attempts are made to obtain the MD5 digest on NoSuchAlgorithmException, after
     * which the result is null; an ArithmeticException also gives null.
     */
    private String md5(String s) {
        String result;
        int trycount = 0;
        while (true) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so the hash of non-ASCII input
                // depends on it.
                md.update(s.getBytes());
                // Signum 1 makes the digest a non-negative number, and %032X left-pads it with
                // zeros to 32 uppercase hex digits. Example: a digest whose first byte is 0x00
                // would otherwise print as at most 30 digits.
                BigInteger digest = new BigInteger(1, md.digest());
                result = String.format(Locale.US, "%032X", digest);
                break;

            } catch (NoSuchAlgorithmException e) {
                trycount++;
                if (trycount >= 3) {
                    result = null;
                    break;
                }
            } catch (ArithmeticException e) {
                result = null;
                break;
            }
        }

        return result;
    }

    /**
     * Checks Build fields for values typical of emulator images; a match makes getDeviceId return
     * "emulator" and isTestDevice return true.
     */
    private boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic")
                && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    /**
     * Emulators always count as test devices; real devices count only when their hashed id was
     * added beforehand.
     */
    public boolean isTestDevice() {
        return isEmulator() || testDevices.contains(deviceId);
    }
}
