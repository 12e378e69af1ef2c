/*
 * Retrofit description of the four consent endpoints. Every call carries the client, platform,
 * access and device ids as headers, and the per-call values travel as query parameters. The
 * implementation enqueues each call and parses the reply into a GdprApiResponse with the detail
 * type declared here.
 */
package com.melvitra.consent.data.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

@SuppressWarnings("unused")
interface MelvitraGdprWebservice {

    /**
     * Fetches the latest document for a variant; Retrofit leaves out a query parameter whose value
     * is null, so a null variant sends no variant parameter.
     */
    @GET("gdpr")
    Call<GdprApiResponse<GdprModel>> loadLatestGdpr(
            @Header(Constants.CLIENT_ID) String clientId,
            @Header(Constants.PLATFORM_ID) String platformId,
            @Header(Constants.ACCESS_ID) String accessId,
            @Header(Constants.DEVICE_ID) String deviceId,
            @Query(Constants.QUERY_VARIANT) String variant
    );

    /**
     * Records one answer for the document id; agreed carries true for acceptance and false for
     * denial.
     */
    @POST("gdpr/log/agreement")
    Call<GdprApiResponse<GdprModel>> logAgreementById(
            @Header(Constants.CLIENT_ID) String clientId,
            @Header(Constants.PLATFORM_ID) String platformId,
            @Header(Constants.ACCESS_ID) String accessId,
            @Header(Constants.DEVICE_ID) String deviceId,
            @Query(Constants.QUERY_VARIANT) String variant,
            @Query(Constants.QUERY_ID) String id,
            @Query(Constants.QUERY_AGREED) Boolean agreed
    );

    /**
     * Sends no query, only the identifying headers, and the reply's detail is a StatusModel.
     */
    @POST("gdpr/user/deactivate")
    Call<GdprApiResponse<StatusModel>> deactivateUser(
            @Header(Constants.CLIENT_ID) String clientId,
            @Header(Constants.PLATFORM_ID) String platformId,
            @Header(Constants.ACCESS_ID) String accessId,
            @Header(Constants.DEVICE_ID) String deviceId
    );

    /**
     * Logs a free-form text with an enabled flag instead of a document id.
     */
    @POST("gdpr/log/freeform")
    Call<GdprApiResponse<StatusModel>> logAgreementByString(
            @Header(Constants.CLIENT_ID) String clientId,
            @Header(Constants.PLATFORM_ID) String platformId,
            @Header(Constants.ACCESS_ID) String accessId,
            @Header(Constants.DEVICE_ID) String deviceId,
            @Query(Constants.QUERY_LOG) String log,
            @Query(Constants.QUERY_ENABLED) Boolean agreed
    );

    /**
     * Header and query names shared by the annotations above; changing one changes what the server
     * receives.
     */
    class Constants {

        static final String CLIENT_ID = "melvitra-Client-Id";
        static final String PLATFORM_ID = "melvitra-Platform-Id";
        static final String ACCESS_ID = "melvitra-Access-Id";
        static final String DEVICE_ID = "melvitra-Unique-Device-Id";
        static final String QUERY_VARIANT = "variant";
        static final String QUERY_ID = "id";
        static final String QUERY_AGREED = "agreed";
        static final String QUERY_LOG = "log";
        static final String QUERY_ENABLED = "enabled";

        private Constants() {
        }
    }

    class Freeform {

        private Freeform() {
        }
    }
}
