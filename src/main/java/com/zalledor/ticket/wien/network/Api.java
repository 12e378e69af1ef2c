/*
 * Wraps the Retrofit ApiInterface behind the WebService methods: each public method adds locale
 * values or fixed flags where needed, builds a Call and enqueues it with one of three inner
 * callbacks. The callbacks turn each result into exactly one listener call, checking the transport
 * outcome first, then the HTTP status, then the statuscode field inside the JSON body. The Gson
 * built here has ApiModelDeserializer registered and is exposed through gson(). updateEndpoint
 * rebuilds apiInterface on the shared OkHttpClient whenever the base URL changes, so only calls
 * made afterwards go to the new host.
 */
package com.zalledor.ticket.wien.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvitra.support.data.webservice.proxy.ProxyInterceptor;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.interfaces.ApiInterface;
import com.zalledor.ticket.wien.network.interfaces.OnApiResponseListener;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.interfaces.OnLoadListListener;
import com.zalledor.ticket.wien.network.interfaces.WebService;
import com.zalledor.ticket.wien.network.model.BulkAlarmData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.network.model.api.ApiDetailResponse;
import com.zalledor.ticket.wien.network.model.api.ApiListResponse;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.network.model.api.ApiResponse;

import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api implements WebService
{
    private static final String TAG = Api.class.getSimpleName();

    public static final int DEFAULT_PAGE_SIZE = 30;

    /**
     * Field initializers run in declaration order before the constructor body, so okHttpClient and
     * gson already exist when the constructor calls updateEndpoint; this first value has no
     * trailing slash until that call replaces it.
     */
    private String endpoint = ApiConfig.getEndpoint();
    /**
     * Built once per Api and reused by every Retrofit instance that updateEndpoint creates, so the
     * interceptor and OkHttp's connection pool carry over when the endpoint changes.
     */
    private OkHttpClient okHttpClient = configureOkHttpClient();
    /**
     * Replaced on each updateEndpoint call; a Call that was already created keeps the base URL it
     * was built with.
     */
    private ApiInterface apiInterface;
    private final Gson gson = configureGson();

    /**
     * Calls updateEndpoint with the build-type endpoint so that apiInterface is set before any
     * request method runs; without this call apiInterface would stay null.
     */
    public Api()
    {
        updateEndpoint(ApiConfig.getEndpoint());
    }

    private OkHttpClient configureOkHttpClient()
    {
        // Every request sent through this client passes through the ProxyInterceptor added here,
        // built with EventAlarm.get() and the label "Api".
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new ProxyInterceptor(EventAlarm.get(), "Api"));

        return builder.build();
    }

    /**
     * ApiModelDeserializer is registered for the exact type ApiModel, so any field or list element
     * declared as ApiModel goes through it, while subclasses such as AlarmData are bound
     * reflectively by Gson.
     */
    private Gson configureGson()
    {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(ApiModel.class, new ApiModelDeserializer());
        // This call replaces Gson's default exclusions of transient and static, so final fields
        // are skipped as well, both when reading and when writing; a model field declared final is
        // never filled from JSON.
        gsonb.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);

        return gsonb.create();
    }

    @Override
    public void updateEndpoint(String endpoint) {
        // Retrofit rejects a base URL whose path does not end in a slash, so one is appended, e.g.
        // ".../api/v1" becomes ".../api/v1/"; getEndpoint returns this slashed form, and a value
        // that already ends in "/" gets a second one.
        this.endpoint = endpoint + "/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endpoint + "/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Each call creates a fresh proxy bound to the Retrofit just built; the enqueue methods
        // below always read the current field.
        apiInterface = retrofit.create(ApiInterface.class);
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public Gson gson() {
        return gson;
    }

    @Override
    public void connectAccount(Long userId, String accessToken, String facebookToken, String spotifyCode, OnLoadDetailListener onLoadDetailListener)
    {
        Call<ApiDetailResponse> call = apiInterface.connectAccount(userId, accessToken, facebookToken, spotifyCode);
        // enqueue returns at once and the callback runs later; the tag string appears in the
        // verbose log lines and in the message for a transport failure.
        call.enqueue(new ApiDetailResponseCallback("connectAccount", onLoadDetailListener));
    }

    @Override
    public void login(String deviceId, String facebookToken, String spotifyCode, boolean localmusic, OnLoadDetailListener onLoadModelListener) {
        // Language and country come from the default locale at call time, e.g. "de" and "AT", and
        // are sent ahead of the device id, so a locale change applies from the next request on.
        Call<ApiDetailResponse> call = apiInterface.login(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(),deviceId, facebookToken, spotifyCode, localmusic);
        call.enqueue(new ApiDetailResponseCallback("login", onLoadModelListener));
    }

    @Override
    public void getProfile(Long userId, String accessToken, OnLoadDetailListener onLoadModelListener) {
        Call<ApiDetailResponse> call = apiInterface.getProfile(userId, accessToken);
        call.enqueue(new ApiDetailResponseCallback("getProfile", onLoadModelListener));
    }

    @Override
    public void logoutFromFacebook(Long userId, String accessToken, OnLoadDetailListener onLoadModelListener)
    {
        // The logout variants differ only in the three flags passed, in the order facebook,
        // spotify, localmusic; this one sends true, false, false.
        logout(userId, accessToken, onLoadModelListener, true, false, false);
    }

    @Override
    public void logoutFromSpotify(Long userId, String accessToken, OnLoadDetailListener onLoadModelListener)
    {
        logout(userId, accessToken, onLoadModelListener, false, true, false);
    }

    @Override
    public void logoutFromLocalMusic(Long userId, String accessToken, OnLoadDetailListener onLoadModelListener)
    {
        logout(userId, accessToken, onLoadModelListener, false, false, true);
    }

    @Override
    public void logoutFromAllSources(Long userId, String accessToken, OnLoadDetailListener onLoadModelListener)
    {
        // Sends true for all three flags in one request.
        logout(userId, accessToken, onLoadModelListener, true, true, true);
    }

    /**
     * All four variants share the "logout" tag, so log lines and failure messages do not show
     * which source was chosen.
     */
    private void logout(Long userId, String accessToken, OnLoadDetailListener onLoadModelListener, boolean facebook, boolean spotify, boolean localmusic)
    {
        Call<ApiDetailResponse> call = apiInterface.logout(userId, accessToken, facebook, spotify, localmusic);
        call.enqueue(new ApiDetailResponseCallback("logout", onLoadModelListener));
    }

    @Override
    public void deleteAlarm(Long userId, String accessToken, String deviceId, String alarmId, OnApiResponseListener onApiResponseListener)
    {
        Call<ApiResponse> call = apiInterface.deleteAlarm(userId, accessToken, deviceId, alarmId);
        // ApiResponseCallback accepts only a body statuscode of 200 and hands the whole body to
        // onSuccess.
        call.enqueue(new ApiResponseCallback("deleteAlarm", onApiResponseListener));
    }

    @Override
    public void getAlarms(Long userId, String accessToken, String deviceId, int pagingIndex, int pageSize, OnLoadListListener onLoadListModelListener) {
        // pagingIndex and pageSize are forwarded unchanged; this class neither checks them nor
        // fills in DEFAULT_PAGE_SIZE.
        Call<ApiListResponse<ApiModel>> call = apiInterface.getAlarms(userId, accessToken, deviceId, pagingIndex, pageSize);
        call.enqueue(new ApiListResponseCallback("getAlarms", onLoadListModelListener));
    }

    @Override
    public void getNewAlarms(Long userId, String accessToken, String deviceId, Integer pagingIndex, Integer pageSize, Integer location, Double latitude, Double longitude, OnLoadListListener onLoadListModelListener) {
        // The paging and location arguments are boxed, so callers can pass null; how a null
        // reaches the server depends on ApiInterface's annotations.
        Call<ApiListResponse<ApiModel>> call = apiInterface.getNewAlarms(userId, accessToken, deviceId, pagingIndex, pageSize, location, latitude, longitude);
        call.enqueue(new ApiListResponseCallback("getNewAlarms", onLoadListModelListener));
    }

    @Override
    public void getEventsForAlarmId(Long userId, String accessToken, String alarmId, String deviceId, int pagingIndex, int pageSize, int location, OnLoadListListener onLoadListModelListener) {
        // alarmId moves to the front and the locale language is inserted after deviceId, so the
        // argument order differs from this method's own signature.
        Call<ApiListResponse<ApiModel>> call = apiInterface.getEventsForAlarmId(alarmId, userId, accessToken, deviceId, Locale.getDefault().getLanguage(), pagingIndex, pageSize, location);
        call.enqueue(new ApiListResponseCallback("getEventsForAlarmId", onLoadListModelListener));
    }

    @Override
    public void createAlarm(Long userId, String accessToken, String deviceId, String title, OnLoadDetailListener onLoadDetailListener)
    {
        Call<ApiDetailResponse> call = apiInterface.createAlarm(userId, accessToken, deviceId, title);
        call.enqueue(new ApiDetailResponseCallback("createAlarm", onLoadDetailListener));
    }

    @Override
    public void createAlarm(Long userId, String accessToken, String deviceId, BulkAlarmData bulkAlarmData, OnLoadDetailListener onLoadDetailListener)
    {
        // Passes a fixed false between deviceId and the bulk data, which selects ApiInterface's
        // bulk overload; the log tag here differs from the method name.
        Call<ApiDetailResponse> call = apiInterface.createAlarm(userId, accessToken, deviceId, false, bulkAlarmData);
        call.enqueue(new ApiDetailResponseCallback("createAlarmAndSetAppleMusicConnect", onLoadDetailListener));
    }

    @Override
    public void getNumberOfNewEvents(Long userId, String accessToken, String deviceId, OnLoadDetailListener onLoadModelListener)
    {
        Call<ApiDetailResponse> call = apiInterface.getNumberOfNewEvents(userId, accessToken, deviceId);
        call.enqueue(new ApiDetailResponseCallback("getNumberOfNewEvents", onLoadModelListener));
    }

    @Override
    public void disableCategories(Long userId, String accessToken, List<String> categoryList, OnApiResponseListener onApiResponseListener) {
        // The category list is handed over as given; this method does not check for an empty or
        // null list.
        Call<ApiResponse> call = apiInterface.disableCategories(userId, accessToken, categoryList);
        call.enqueue(new ApiResponseCallback("disableCategories", onApiResponseListener));
    }

    @Override
    public void getCategories(Long userId, String accessToken, OnLoadListListener onLoadListModelListener) {
        // Only the locale language is added; the result is delivered as a list through
        // ApiListResponseCallback.
        Call<ApiListResponse<ApiModel>> call = apiInterface.getCategories(userId, accessToken, Locale.getDefault().getLanguage());
        call.enqueue(new ApiListResponseCallback("getCategories", onLoadListModelListener));
    }

    @Override
    public void enableCategories(Long userId, String accessToken, List<String> categoryList, OnApiResponseListener onApiResponseListener) {
        Call<ApiResponse> call = apiInterface.enableCategories(userId, accessToken, categoryList);
        call.enqueue(new ApiResponseCallback("enableCategories", onApiResponseListener));
    }

    @Override
    public void getCharts(String deviceId, int pagingIndex, int pageSize, OnLoadListListener onLoadListModelListener) {
        // Needs no user id or token, only the device id, the locale language and the paging
        // values.
        Call<ApiListResponse<ApiModel>> call = apiInterface.getCharts(deviceId, Locale.getDefault().getLanguage(), pagingIndex, pageSize);
        call.enqueue(new ApiListResponseCallback("getCharts", onLoadListModelListener));
    }

    /**
     * Unlike getNewAlarms' location, distance here is a Double and comes last.
     */
    @Override
    public void getChartsAtLocation(String deviceId, int pagingIndex, int pageSize, Double latitude, Double longitude, Double distance, OnLoadListListener onLoadListModelListener) {
        Call<ApiListResponse<ApiModel>> call = apiInterface.getChartsAtLocation(deviceId, Locale.getDefault().getLanguage(), pagingIndex, pageSize, latitude, longitude, distance);
        call.enqueue(new ApiListResponseCallback("getChartsAtLocation", onLoadListModelListener));
    }

    @Override
    public void deleteVote(String deviceId, String eventId, Long providerId, OnApiResponseListener onApiResponseListener) {
        Call<ApiResponse> call = apiInterface.deleteVote(deviceId, eventId, providerId);
        call.enqueue(new ApiResponseCallback("deleteVote", onApiResponseListener));
    }

    @Override
    public void getEvents(Long userId, String accessToken, int pagingIndex, int pageSize, String text, String title, Double latitude, Double longitude, FilterData filterData, OnLoadListListener onLoadListModelListener) {
        // Search text, title, coordinates and filterData are forwarded together with the locale
        // language in the order ApiInterface declares.
        Call<ApiListResponse<ApiModel>> call = apiInterface.getEvents(userId, accessToken, Locale.getDefault().getLanguage(), pagingIndex, pageSize, text, title, latitude, longitude, filterData);
        call.enqueue(new ApiListResponseCallback("getEvents", onLoadListModelListener));
    }

    @Override
    public void getLooseEvents(Long userId, String accessToken, Integer pagingIndex, Integer pageSize, String text, String title, Double latitude, Double longitude, FilterData filterData, OnLoadListListener onLoadListModelListener) {
        Call<ApiListResponse<ApiModel>> call = apiInterface.getLooseEvents(userId, accessToken, Locale.getDefault().getLanguage(), pagingIndex, pageSize, text, title, latitude, longitude, filterData);
        // Uses the "getEvents" tag, so its log lines and failure message read as getEvents.
        call.enqueue(new ApiListResponseCallback("getEvents", onLoadListModelListener));
    }

    @Override
    public void getFeaturedEvents(Long userId, String accessToken, Integer pagingIndex, Integer pageSize, String text, String title, Double latitude, Double longitude, FilterData filterData, OnLoadListListener onLoadListModelListener) {
        Call<ApiListResponse<ApiModel>> call = apiInterface.getFeaturedEvents(userId, accessToken, Locale.getDefault().getLanguage(), pagingIndex, pageSize, text, title, latitude, longitude, filterData);
        // Also tagged "getEvents", like getLooseEvents.
        call.enqueue(new ApiListResponseCallback("getEvents", onLoadListModelListener));
    }

    @Override
    public void getStatus(Long userId, String accessToken, Double latitude, Double longitude, OnLoadDetailListener onLoadModelListener) {
        Call<ApiDetailResponse> call = apiInterface.getStatus(userId, accessToken, Locale.getDefault().getLanguage(), latitude, longitude);
        // Returns a single detail object, so ApiDetailResponseCallback applies and statuscode 201
        // also counts as success.
        call.enqueue(new ApiDetailResponseCallback("getStatus", onLoadModelListener));
    }

    @Override
    public void getEventAlarms(Long userId, String accessToken, String deviceId, int pagingIndex, int pageSize, OnLoadListListener onLoadListModelListener) {
        Call<ApiListResponse<ApiModel>> call = apiInterface.getEventAlarms(userId, accessToken, deviceId, Locale.getDefault().getLanguage(), pagingIndex, pageSize);
        call.enqueue(new ApiListResponseCallback("getEventAlarms", onLoadListModelListener));
    }

    @Override
    public void getEventOffers(Long userId, String accessToken, int pagingIndex, int pageSize, OnLoadListListener onLoadListModelListener) {
        Call<ApiListResponse<ApiModel>> call = apiInterface.getEventOffers(userId, accessToken, Locale.getDefault().getLanguage(), pagingIndex, pageSize);
        call.enqueue(new ApiListResponseCallback("getEventOffers", onLoadListModelListener));
    }

    @Override
    public void vote(String deviceId, String eventId, Long providerId, boolean vote, OnApiResponseListener onApiResponseListener) {
        Call<ApiResponse> call = apiInterface.vote(deviceId, eventId, providerId, vote);
        // The boolean vote is forwarded unchanged; deleteVote takes the same deviceId, eventId and
        // providerId without it.
        call.enqueue(new ApiResponseCallback("vote", onApiResponseListener));
    }

    @Override
    public void getEventsForWidget(Double longitude, Double latitude, OnLoadListListener onLoadListListener) {
        // Takes longitude before latitude, unlike the other location methods here, and forwards
        // them in that order; both are Double, so swapping them at a call site would still
        // compile.
        Call<ApiListResponse<ApiModel>> call = apiInterface.getEventsForWidget(Locale.getDefault().getLanguage(), longitude, latitude);
        call.enqueue(new ApiListResponseCallback("getEventsForWidget", onLoadListListener));
    }

    /**
     * The event id goes first to ApiInterface; the user id and the access token
     * follow.
     */
    @Override
    public void getEventById(Long userId, String accessToken, String deviceId, String eventId, Long providerId, String startDate, String endDate, Double latitude, Double longitude, int distance, OnLoadDetailListener onLoadModelListener) {
        Call<ApiDetailResponse> call = apiInterface.getEventById(eventId, userId, accessToken, Locale.getDefault().getLanguage(), deviceId, providerId, startDate, endDate, latitude, longitude, distance);
        call.enqueue(new ApiDetailResponseCallback("getEventById", onLoadModelListener));
    }

    @Override
    public void getProposals(String providerId, OnLoadListListener onLoadListModelListener) {
        // providerId is a String here rather than the Long used by vote and getEventById; only the
        // locale language is added.
        Call<ApiListResponse<ApiModel>> call = apiInterface.getProposals(Locale.getDefault().getLanguage(), providerId);
        call.enqueue(new ApiListResponseCallback("getProposals", onLoadListModelListener));
    }

    @Override
    public void test(OnApiResponseListener onApiResponseListener) {
        // Sends no account data, so a success only shows that the current endpoint answered with
        // statuscode 200.
        Call<ApiResponse> call = apiInterface.test();
        call.enqueue(new ApiResponseCallback("test", onApiResponseListener));
    }

    @Override
    public void dispatcher(int clientId, int platformId, OnApiResponseListener onApiResponseListener) {
        // clientId and platformId come from the caller; this method does not read
        // ApiConfig.CLIENT_ID or PLATFORM_ID.
        Call<ApiResponse> call = apiInterface.dispatcher(clientId, platformId);
        call.enqueue(new ApiResponseCallback("dispatcher", onApiResponseListener));
    }

    @Override
    public void deactivateUser(String userId, String accessToken, String deviceId, String platformId, String clientId, OnApiResponseListener onApiResponseListener) {
        // Unlike the other account calls, userId, platformId and clientId are Strings here.
        Call<ApiResponse> call = apiInterface.deactivateUser(userId, accessToken, deviceId, platformId, clientId);
        call.enqueue(new ApiResponseCallback("deactivateUser", onApiResponseListener));
    }

    /**
     * Non-static inner class, so each instance holds its Api; one instance serves a single request
     * with its own listener and tag, and every branch below ends in exactly one listener call.
     */
    public class ApiResponseCallback implements Callback<ApiResponse>
    {
        private OnApiResponseListener apiResponseListener;
        private String logTag;

        public ApiResponseCallback(String logTag, OnApiResponseListener apiResponseListener)
        {
            this.logTag = logTag;
            this.apiResponseListener = apiResponseListener;
        }

        @Override
        public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response)
        {
            Log.v(TAG, "[" + logTag + ".onResponse]");
            // Retrofit counts HTTP codes from 200 to 299 as successful; only then is the body
            // inspected.
            if (response.isSuccessful())
            {
                // A 2xx reply without a body, e.g. 204, ends here and is reported as -1 with the
                // HTTP reason phrase.
                if (response.body() == null)
                {
                    apiResponseListener.onFailure(-1, "Body is null (" + response.message() + ")", null);
                    return;
                }
                // The server also reports its own statuscode in the body; anything other than 200,
                // including 201, is passed on as that code with the server's errormessage.
                if (response.body().statuscode != 200)
                {
                    apiResponseListener.onFailure(response.body().statuscode, response.body().errormessage, null);
                    return;
                }
                apiResponseListener.onSuccess(response.body());
            }
            else
            {
                // For a non-2xx reply the listener gets the HTTP code, e.g. 404, and the reason
                // phrase; the error body is not read.
                apiResponseListener.onFailure(response.code(), response.message(), null);
            }
        }

        @Override
        public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t)
        {
            Log.v(TAG, "[" + logTag + ".onFailure]");
            // Network errors and conversion failures both arrive here with code -1 and the
            // Throwable; the message only names the tag.
            apiResponseListener.onFailure(-1, "unknown error during " + logTag, t);
        }
    }

    /**
     * Follows the same order of checks as ApiResponseCallback, but hands only body.detail to the
     * listener and treats 201 as success as well.
     */
    public class ApiDetailResponseCallback implements Callback<ApiDetailResponse> {

        private OnLoadDetailListener loadDetailListener;
        private String logTag;

        public ApiDetailResponseCallback(String logTag, OnLoadDetailListener onLoadDetailListener) {
            this.logTag = logTag;
            this.loadDetailListener = onLoadDetailListener;
        }

        @Override
        public void onResponse(@NonNull Call<ApiDetailResponse> call, @NonNull Response<ApiDetailResponse> response) {
            Log.v(TAG, "[" + logTag + ".onResponse]");
            if (response.isSuccessful()) {
                if (response.body() == null)
                {
                    loadDetailListener.onDetailLoadError(-1, "Body is null (" + response.message() + ")", null);
                    return;
                }
                // statuscode is checked for null first because the comparisons below unbox it, and
                // unboxing null would throw inside the callback.
                if (response.body().statuscode == null)
                {
                    loadDetailListener.onDetailLoadError(-1, "response.body().statuscode is null!", null);
                    return;
                }
                // E.g. 200 and 201 both go on to onDetailLoaded, while 400 goes to
                // onDetailLoadError with the server's message.
                if (response.body().statuscode != 200 && response.body().statuscode != 201)
                {
                    loadDetailListener.onDetailLoadError(response.body().statuscode, response.body().errormessage, null);
                    return;
                }
                // detail is passed on without a null check, so a body with statuscode 200 but no
                // detail reaches the listener as null.
                loadDetailListener.onDetailLoaded(response.body().detail);
            } else
            {
                loadDetailListener.onDetailLoadError(response.code(), response.message(), null);
            }
        }

        @Override
        public void onFailure(@NonNull Call<ApiDetailResponse> call, @NonNull Throwable t) {
            Log.v(TAG, "[" + logTag + ".onFailure]");
            loadDetailListener.onDetailLoadError(-1, "unknown error during " + logTag, t);
        }
    }

    /**
     * Same checks as ApiResponseCallback with only 200 accepted; the listener receives
     * body.list().
     */
    public class ApiListResponseCallback implements Callback<ApiListResponse<ApiModel>> {

        private OnLoadListListener loadListListener;
        private String logTag;

        public ApiListResponseCallback(String logTag, OnLoadListListener onLoadListListener) {
            this.logTag = logTag;
            this.loadListListener = onLoadListListener;
        }

        @Override
        public void onResponse(@NonNull Call<ApiListResponse<ApiModel>> call, @NonNull Response<ApiListResponse<ApiModel>> response) {
            Log.v(TAG, "[" + logTag + ".onResponse]");
            if (response.isSuccessful()) {
                if (response.body() == null)
                {
                    loadListListener.onListLoadError(-1, "Body is null (" + response.message() + ")", null);
                    return;
                }
                if (response.body().statuscode != 200)
                {
                    loadListListener.onListLoadError(response.body().statuscode, response.body().errormessage, null);
                    return;
                }
                // Elements declared as ApiModel were built by ApiModelDeserializer, so each one is
                // the subclass selected by its type field.
                loadListListener.onListLoaded(response.body().list());
            } else {
                loadListListener.onListLoadError(response.code(), response.message(), null);
            }
        }

        @Override
        public void onFailure(@NonNull Call<ApiListResponse<ApiModel>> call, @NonNull Throwable t) {
            // Unlike the other two callbacks, this one also logs the URL of the failed request.
            Log.v(TAG, "[" + logTag + ".onFailure] url: " + call.request().url());
            // cancelled calls are reported with their own error code
            if (call.isCanceled())
            {
                // -111 lets list listeners tell a cancelled load, e.g. after Call.cancel(), apart
                // from other failures, which get -1.
                loadListListener.onListLoadError(-111, "unknown error during " + logTag, t);
                return;
            }
            loadListListener.onListLoadError(-1, "unknown error during " + logTag, t);
        }
    }
}
