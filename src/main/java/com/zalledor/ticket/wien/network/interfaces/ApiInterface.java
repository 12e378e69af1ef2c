package com.zalledor.ticket.wien.network.interfaces;

import com.zalledor.ticket.wien.network.model.BulkAlarmData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.network.model.api.ApiDetailResponse;
import com.zalledor.ticket.wien.network.model.api.ApiListResponse;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.network.model.api.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * Test method.
     * @return the ApiResponse
     */
    @GET("test")
    Call<ApiResponse> test();

    /**
     * Get currently used endpoint string.
     * @param clientId The client id of current app installation.
     * @param platformId The platform id of current app installation.
     * @return the ApiResponse
     */
    @GET("dispatcher")
    Call<ApiResponse> dispatcher(@Query("clientid") int clientId, @Query("platform") int platformId);

    /**
     * Get's available categories from server to filter events.
     *
     * @param appId       The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     * @param language    The language the configuration is saved in.
     */
    @GET("category")
    Call<ApiListResponse<ApiModel>> getCategories(@Header("melvitra-Access-Id") Long appId,
                                                  @Header("melvitra-Access-Token") String accessToken,
                                                  @Header("Content-Language") String language);

    /**
     * Enable categories for registered user to filter events.
     *
     * @param appId       The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     * @param categoryIds The List of category Ids
     */
    @POST("category")
    Call<ApiResponse> enableCategories(@Header("melvitra-Access-Id") Long appId,
                                       @Header("melvitra-Access-Token") String accessToken,
                                       @Query("id") List<String> categoryIds);

    /**
     * Disable categories for registered user to filter events.
     *
     * @param appId       The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     * @param categoryIds The List of category Ids
     */
    @DELETE("category")
    Call<ApiResponse> disableCategories(@Header("melvitra-Access-Id") Long appId,
                                        @Header("melvitra-Access-Token") String accessToken,
                                        @Query("id") List<String> categoryIds);

    /**
     * Get a list of charts.
     *
     * @param appId       The device id of current device.
     * @param language    The language the configuration is saved in.
     * @param pagingIndex The pagining index of the requested list.
     * @param pagingSize  The pagining size of the requested list.
     */
    @GET("chart")
    Call<ApiListResponse<ApiModel>> getCharts(@Header("melvitra-Unique-Device-Id") String appId,
                                              @Header("Content-Language") String language,
                                              @Query("pagingindex") int pagingIndex, @Query("pagingresults") int pagingSize);

    /**
     * Get a list of charts which are available at requested location
     *
     * @param appId       The device id of current device.
     * @param language    The language the configuration is saved in.
     * @param pagingIndex The pagining index of the requested list.
     * @param pagingSize  The pagining size of the requested list.
     * @param latitude    The latitude of requested location
     * @param longitude   The longitude of requested location
     * @param distance    The distance of requested location
     */
    @GET("chart/local")
    Call<ApiListResponse<ApiModel>> getChartsAtLocation(@Header("melvitra-Unique-Device-Id") String appId,
                                                        @Header("Content-Language") String language,
                                                        @Query("pagingindex") int pagingIndex, @Query("pagingresults") int pagingSize,
                                                        @Query("latitude") Double latitude, @Query("longitude") Double longitude,
                                                        @Query("distance") Double distance);

    /**
     * Get detailed information of a single event by event-Id.
     *
     * @param eventId   The id of event.
     * @param appId     The Id of a registered user (optional).
     * @param language  The language the configuration is saved in.
     * @param latitude  The latitude of requested location (optional).
     * @param longitude The longitude of requested location (optional).
     * @param distance  The requested distance (optional).
     */
    @GET("event/{id}")
    Call<ApiDetailResponse> getEventById(@Path("id") String eventId,
                                         @Header("melvitra-Access-Id") Long appId,
                                         @Header("melvitra-Access-Token") String accessToken,
                                         @Header("Content-Language") String language,
                                         @Header("melvitra-Unique-Device-Id") String deviceId,
                                         @Query("providerid") Long providerId,
                                         @Query("startdate") String startDate,
                                         @Query("enddate") String endDate,
                                         @Query("latitude") Double latitude,
                                         @Query("longitude") Double longitude,
                                         @Query("distance") int distance);

    /**
     * Get a list of event offers.
     * @param accessId    The Id of the current registered user.
     * @param accessToken The generated accessToken from server.
     * @param language    The language the configuration is saved in.
     * @param pagingIndex The pagining index of the requested list.
     * @param pagingSize  The pagining size of the requested list.
     */
    @GET("event/offers")
    Call<ApiListResponse<ApiModel>> getEventOffers(@Header("melvitra-Access-Id") Long accessId,
                                                   @Header("melvitra-Access-Token") String accessToken,
                                                   @Header("Content-Language") String language,
                                                   @Query("pagingindex") int pagingIndex, @Query("pagingresults") int pagingSize);

    /**
     * Post filterdata to filter the list of events.
     * @param pagingIndex Optional value defines the current page index of the returned event-element list.
     * @param pagingSize  Optional value defines the maximal number of returned elements by this method.
     * @param text        This will do a search by the given letter combination in the result.
     * @param title       The given letter combination in the result.
     * @param latitude    The latitude of requested location (optional).
     * @param longitude   The longitude of requested location (optional).
     * @param filter      Body with Filterdata (optional).
     */
    @POST("event")
    Call<ApiListResponse<ApiModel>> getEvents(@Header("melvitra-Access-Id") Long accessId,
                                              @Header("melvitra-Access-Token") String accessToken,
                                              @Header("Content-Language") String language,
                                              @Query("pagingindex") int pagingIndex, @Query("pagingresults") int pagingSize,
                                              @Query("text") String text, @Query("title") String title,
                                              @Query("latitude") Double latitude, @Query("longitude") Double longitude,
                                              @Body FilterData filter);

    /**
     * Get a list of all new events for given alarm id.
     *
     * @param id                The id of alarm.
     * @param accessId          The Id of a registered user.
     * @param accessToken        The generated accessToken from server.
     * @param deviceId          The device id of current device.
     * @param language          The language the configuration is saved in.
     * @param pagingIndex       The pagining index of the requested list.
     * @param pagingSize        The pagining size of the requested list.
     * @param timeFilterMethode The filtermethode for unseen events.
     */
    @GET("event/alarm/{id}")
    Call<ApiListResponse<ApiModel>> getEventsForAlarmId(@Path("id") String id,
                                                        @Header("melvitra-Access-Id") Long accessId,
                                                        @Header("melvitra-Access-Token") String accessToken,
                                                        @Header("melvitra-Unique-Device-Id") String deviceId,
                                                        @Header("Content-Language") String language,
                                                        @Query("pagingindex") int pagingIndex, @Query("pagingresults") int pagingSize,
                                                        @Query("location") int timeFilterMethode);

    /**
     * Set favorite state of given event.
     *
     * @param itemId     The id of event.
     * @param deviceId   The device id of current device.
     * @param providerId The provider id of given event.
     * @param vote       Id the favorite-state of the event true or false.
     */
    @POST("event/vote")
    Call<ApiResponse> vote(@Header("melvitra-Unique-Device-Id") String deviceId,
                           @Query("itemid") String itemId,
                           @Query("providerid") long providerId,
                           @Query("vote") boolean vote);

    /**
     * Delete favorite state of given event.
     *
     * @param itemId     The id of event.
     * @param deviceId   The device id of current device.
     * @param providerId The provider id of given event.
     */
    @DELETE("event")
    Call<ApiResponse> deleteVote(@Header("melvitra-Unique-Device-Id") String deviceId,
                                 @Query("itemid") String itemId,
                                 @Query("providerid") Long providerId);

    /**
     * Post filterdata to filter the list of featured events.
     *
     * @param pagingIndex Optional value defines the current page index of the returned event-element list.
     * @param pagingSize  Optional value defines the maximal number of returned elements by this method.
     * @param text        This will do a search by the given letter combination in the result.
     * @param title       The given letter combination in the result.
     * @param latitude    The latitude of requested location (optional).
     * @param longitude   The longitude of requested location (optional).
     * @param filterData  Body with Filterdata (optional).
     */
    @POST("event/featured")
    Call<ApiListResponse<ApiModel>> getFeaturedEvents(@Header("melvitra-Access-Id") Long accessId,
                                                      @Header("melvitra-Access-Token") String accessToken,
                                                      @Header("Content-Language") String language,
                                                      @Query("pagingindex") Integer pagingIndex,
                                                      @Query("pagingresults") Integer pagingSize,
                                                      @Query("text") String text, @Query("title") String title,
                                                      @Query("latitude") Double latitude, @Query("longitude") Double longitude,
                                                      @Body FilterData filterData);

    /**
     * @param pagingIndex Optional value defines the current page index of the returned event-element list.
     * @param pagingSize  Optional value defines the maximal number of returned elements by this method.
     * @param text        This will do a search by the given letter combination in the result.
     * @param title       The given letter combination in the result.
     * @param latitude    The latitude of requested location (optional).
     * @param longitude   The longitude of requested location (optional).
     * @param filterData  Body with Filterdata (optional).
     */
    @POST("event/loose")
    Call<ApiListResponse<ApiModel>> getLooseEvents(@Header("melvitra-Access-Id") Long accessId,
                                                   @Header("melvitra-Access-Token") String accessToken,
                                                   @Header("Content-Language") String language,
                                                   @Query("pagingindex") Integer pagingIndex,
                                                   @Query("pagingresults") Integer pagingSize,
                                                   @Query("text") String text, @Query("title") String title,
                                                   @Query("latitude") Double latitude, @Query("longitude") Double longitude,
                                                   @Body FilterData filterData);

    /**
     * Get status information of the user.
     *
     * @param appId       The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     * @param language    The language the configuration is saved in.
     * @param latitude    The latitude of requested location (optional).
     * @param longitude   The longitude of requested location (optional).
     */
    @GET("status")
    Call<ApiDetailResponse> getStatus(@Header("melvitra-Access-Id") Long appId,
                                      @Header("melvitra-Access-Token") String accessToken,
                                      @Header("Content-Language") String language,
                                      @Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * Create event alarm for a given title.
     *
     * @param appId       The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     * @param deviceId    The deviceId from device to identify the right user.
     * @param title       The title from event which should be monitored for new events.
     */
    @POST("alarm")
    Call<ApiDetailResponse> createAlarm(@Header("melvitra-Access-Id") Long appId,
                                        @Header("melvitra-Access-Token") String accessToken,
                                        @Header("melvitra-Unique-Device-Id") String deviceId,
                                        @Query("title") String title);

    /**
     * Create event alarms in bulk. Sets the local flag and submits the bulk data as body.
     *
     * @param appId        The Id of a registered user.
     * @param accessToken  The generated accessToken from server.
     * @param deviceId     The deviceId from device to identify the right user.
     * @param isAppleMusic Sent as the "local" flag.
     * @param bulkAlarms   The Bulk alarms as submit body.
     */
    @POST("alarm/bulk")
    Call<ApiDetailResponse> createAlarm(@Header("melvitra-Access-Id") Long appId,
                                        @Header("melvitra-Access-Token") String accessToken,
                                        @Header("melvitra-Unique-Device-Id") String deviceId,
                                        @Query("local") boolean isAppleMusic,
                                        @Body BulkAlarmData bulkAlarms);

    /**
     * Delete event alarm by alarm Id.
     *
     * @param appId       The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     * @param deviceId    The deviceId from device to identify the right user.
     * @param alarmId     The Id of the alarm which should be deleted.
     */
    @DELETE("alarm")
    Call<ApiResponse> deleteAlarm(@Header("melvitra-Access-Id") Long appId,
                                  @Header("melvitra-Access-Token") String accessToken,
                                  @Header("melvitra-Unique-Device-Id") String deviceId,
                                  @Query("id") String alarmId);

    /**
     * Get's a List of available alarms for the user.
     *
     * @param appId       The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     * @param deviceId    The deviceId from device to identify the right user.
     * @param pagingIndex The pagining index of the requested list.
     * @param pagingSize  The pagining size of the requested list.
     */
    @GET("alarm")
    Call<ApiListResponse<ApiModel>> getAlarms(@Header("melvitra-Access-Id") Long appId,
                                              @Header("melvitra-Access-Token") String accessToken,
                                              @Header("melvitra-Unique-Device-Id") String deviceId,
                                              @Query("pagingindex") int pagingIndex, @Query("pagingresults") int pagingSize);

    /**
     * Get's a List of available alarms with new relevant events for the user.
     *
     * @param accessId    The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     * @param deviceId    The deviceId from device to identify the right user.
     * @param pagingIndex The pagining index of the requested list.
     * @param pagingSize  The pagining size of the requested list.
     * @param location    The location flag to define location for new event search.
     * @param latitude    A latitude to determine events within a circle.
     * @param longitude   A longitude to determine events within a circle.
     */
    @GET("alarm/with_events")
    Call<ApiListResponse<ApiModel>> getNewAlarms(@Header("melvitra-Access-Id") Long accessId,
                                                 @Header("melvitra-Access-Token") String accessToken,
                                                 @Header("melvitra-Unique-Device-Id") String deviceId,
                                                 @Query("pagingindex") Integer pagingIndex, @Query("pagingresults") Integer pagingSize,
                                                 @Query("location") Integer location,
                                                 @Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * Get's a List of available alarms within events.
     *
     * @param appId       The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     * @param deviceId    The deviceId from device to identify the right user.
     * @param language    Optional language configuration.
     * @param pagingIndex The pagining index of the requested list.
     * @param pagingSize  The pagining size of the requested list.
     */
    @GET("event/alarm")
    Call<ApiListResponse<ApiModel>> getEventAlarms(@Header("melvitra-Access-Id") Long appId,
                                                   @Header("melvitra-Access-Token") String accessToken,
                                                   @Header("melvitra-Unique-Device-Id") String deviceId,
                                                   @Header("Content-Language") String language,
                                                   @Query("pagingindex") int pagingIndex, @Query("pagingresults") int pagingSize);

    /**
     * Get's the number of new events.
     *
     * @param appId       The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     * @param deviceId    The deviceId from device to identify the right user.
     */
    @GET("alarm/nr_new_events")
    Call<ApiDetailResponse> getNumberOfNewEvents(@Header("melvitra-Access-Id") Long appId,
                                                 @Header("melvitra-Access-Token") String accessToken,
                                                 @Header("melvitra-Unique-Device-Id") String deviceId);

    /**
     * Get's the logged account information.
     *
     * @param appId       The Id of a registered user.
     * @param accessToken The generated accessToken from server.
     */
    @GET("account/profile")
    Call<ApiDetailResponse> getProfile(@Header("melvitra-Access-Id") Long appId,
                                       @Header("melvitra-Access-Token") String accessToken);

    /**
     * Login for the calling device.
     *
     * @param language       Optional language configuration.
     * @param region         The region of the user.
     * @param deviceId       The deviceId from device to identify the right user.
     * @param facebookToken  The facebook access token (optional).
     * @param spotifyCode    The Spotify authorization code (optional).
     * @param applemusicFlag true, if apple music should be linked with this device
     */
    @GET("account/login")
    Call<ApiDetailResponse> login(@Header("Content-Language") String language,
                                  @Query("region") String region,
                                  @Header("melvitra-Unique-Device-Id") String deviceId,
                                  @Query("fb_access_token") String facebookToken,
                                  @Query("spotify_code") String spotifyCode,
                                  @Query("applemusic") boolean applemusicFlag);

    /**
     * Connect given accounts to existing melvitra account.
     *
     * @param appId          The Id of a registered user.
     * @param accessToken    The generated accessToken from server.
     * @param facebookToken  The facebook access token (optional).
     * @param spotifyCode    The Spotify authorization code (optional).
     */
    @GET("account/connect")
    Call<ApiDetailResponse> connectAccount(@Header("melvitra-Access-Id") Long appId,
                                           @Header("melvitra-Access-Token") String accessToken,
                                           @Query("fb_access_token") String facebookToken,
                                           @Query("spotify_code") String spotifyCode);

    /**
     * Logout from the selected sources.
     *
     * @param appId          The Id of a registered user.
     * @param accessToken    The generated accessToken from server.
     * @param facebookFlag   true, if facebook logout should be executed.
     * @param spotifyFlag    true, if spotify-logout should be executed.
     * @param applemusicFlag true, if apple music should be unlinked.
     */
    @PUT("account/logout")
    Call<ApiDetailResponse> logout(@Header("melvitra-Access-Id") Long appId,
                                   @Header("melvitra-Access-Token") String accessToken,
                                   @Query("facebook") boolean facebookFlag,
                                   @Query("spotify") boolean spotifyFlag,
                                   @Query("applemusic") boolean applemusicFlag);

    /**
     * Deactivate the calling user.
     *
     * @param appId         The Id of a registered user.
     * @param accessToken   The generated accessToken from server.
     * @param uniqueId      The deviceId from device to identify the right user.
     * @param platformId    The Id of the platform of the device.
     * @param registrationId Sent as the client id header.
     */
    @POST("gdpr/user/deactivate")
    Call<ApiResponse> deactivateUser(@Header("melvitra-Access-Id") String appId,
                                     @Header("melvitra-Access-Token") String accessToken,
                                     @Header("melvitra-Unique-Device-Id") String uniqueId,
                                     @Header("melvitra-Platform-Id") String platformId,
                                     @Header("melvitra-Client-Id") String registrationId);

    /**
     * Events near the given location for the home screen widget.
     */
    @GET("event/widget")
    Call<ApiListResponse<ApiModel>> getEventsForWidget(@Header("Content-Language") String language,
                                                       @Query("longitude") Double longitude,
                                                       @Query("latitude") Double latitude);

    /**
     * Event proposals of the given provider.
     */
    @GET("event")
    Call<ApiListResponse<ApiModel>> getProposals(@Header("Content-Language") String language,
                                                 @Query("providerid") String providerId);
}
