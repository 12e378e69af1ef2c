/*
 * Callback-based service over the REST calls declared in ApiInterface: its request methods take
 * the call's arguments plus a listener instead of returning a Retrofit Call. Calls whose
 * ApiInterface counterpart returns ApiListResponse report to OnLoadListListener, those returning
 * ApiDetailResponse report to OnLoadDetailListener, and plain ApiResponse ones report to
 * OnApiResponseListener. Several methods omit the language, region or flag arguments that the
 * matching ApiInterface call sends, so the implementation must supply those values. getEndpoint
 * and updateEndpoint read and replace the endpoint string.
 */
package com.zalledor.ticket.wien.network.interfaces;

import com.google.gson.Gson;
import com.zalledor.ticket.wien.network.model.BulkAlarmData;
import com.zalledor.ticket.wien.network.model.FilterData;

import java.util.List;

public interface WebService {

    // API

    String getEndpoint();

    void updateEndpoint(String endpoint);

    void test(OnApiResponseListener listener);

    void dispatcher(int clientId, int platformId, OnApiResponseListener listener);


    /**
     * Takes no language argument, although ApiInterface.getCategories sends a Content-Language
     * header.
     */
    void getCategories(Long appId, String accessToken, OnLoadListListener listener);

    void enableCategories(Long appId, String accessToken, List<String> categoryIds, OnApiResponseListener listener);

    void disableCategories(Long appId, String accessToken, List<String> categoryIds, OnApiResponseListener listener);


    /**
     * appId is a String here because ApiInterface.getCharts sends it in the unique device id
     * header, not the access id header.
     */
    void getCharts(String appId, int pagingIndex, int pagingSize, OnLoadListListener listener);

    void getChartsAtLocation(String appId, int pagingIndex, int pagingSize, Double latitude, Double longitude, Double distance, OnLoadListListener listener);


    /**
     * distance is a primitive int, so unlike the Double coordinates it cannot be passed as null to
     * leave the query parameter out.
     */
    void getEventById(Long appId, String accessToken, String deviceId, String eventId, Long providerId, String startDate, String endDate, Double latitude, Double longitude, int distance, OnLoadDetailListener listener);

    void getEventOffers(Long appId, String accessToken, int pagingIndex, int pagingSize, OnLoadListListener listener);


    void getEvents(Long appId, String accessToken, int pagingIndex, int pagingSize, String text, String title, Double latitude, Double longitude, FilterData filterData, OnLoadListListener listener);

    void getEventsForAlarmId(Long appId, String accessToken, String alarmId, String deviceId, int pagingIndex, int pagingSize, int timeFilterMethode, OnLoadListListener listener);

    /**
     * appId fills the unique device id header of ApiInterface.vote; no access id or token is sent.
     */
    void vote(String appId, String eventId, Long providerId, boolean vote, OnApiResponseListener listener);

    void deleteVote(String appId, String eventId, Long providerId, OnApiResponseListener listener);

    // Featured events
    void getFeaturedEvents(Long appId, String accessToken, Integer pagingIndex, Integer pagingSize, String text, String title, Double latitude, Double longitude, FilterData filterData, OnLoadListListener listener);

    // Loose events
    void getLooseEvents(Long appId, String accessToken, Integer pagingIndex, Integer pagingSize, String text, String title, Double latitude, Double longitude, FilterData filterData, OnLoadListListener listener);

    // Status of the user
    void getStatus(Long appId, String accessToken, Double latitude, Double longitude, OnLoadDetailListener listener);


    void createAlarm(Long appId, String accessToken, String deviceId, String title, OnLoadDetailListener listener);

    /**
     * Unlike ApiInterface's bulk overload, this takes no local flag, so the implementation decides
     * the flag's value.
     */
    void createAlarm(Long appId, String accessToken, String deviceId, BulkAlarmData bulkData, OnLoadDetailListener listener);

    void deleteAlarm(Long appId, String accessToken, String deviceId, String alarmId, OnApiResponseListener listener);

    void getAlarms(Long appId, String accessToken, String deviceId, int pagingIndex, int pagingSize, OnLoadListListener listener);

    /**
     * timeFilterMethode matches the location query parameter of ApiInterface.getNewAlarms.
     */
    void getNewAlarms(Long appId, String accessToken, String deviceId, Integer pagingIndex, Integer pagingSize, Integer timeFilterMethode, Double latitude, Double longitude, OnLoadListListener listener);

    void getEventAlarms(Long appId, String accessToken, String deviceId, int pagingIndex, int pagingSize, OnLoadListListener listener);

    void getNumberOfNewEvents(Long appId, String accessToken, String deviceId, OnLoadDetailListener listener);


    // ACCOUNT
    void login(String deviceId, String facebookToken, String spotifyCode, boolean applemusicFlag, OnLoadDetailListener listener);

    void connectAccount(Long appId, String accessToken, String facebookToken, String spotifyCode, OnLoadDetailListener listener);

    /**
     * All four logout methods map to ApiInterface.logout and its three flags for facebook, spotify
     * and applemusic; none of them takes a flag, so the method chosen determines the flag
     * combination.
     */
    void logoutFromAllSources(Long appId, String accessToken, OnLoadDetailListener listener);

    void logoutFromFacebook(Long appId, String accessToken, OnLoadDetailListener listener);

    void logoutFromSpotify(Long appId, String accessToken, OnLoadDetailListener listener);

    void logoutFromLocalMusic(Long appId, String accessToken, OnLoadDetailListener listener);


    void getProfile(Long appId, String accessToken, OnLoadDetailListener listener);

    void getProposals(String providerId, OnLoadListListener listener);

    /**
     * Longitude comes before latitude, in the same order as the parameters of
     * ApiInterface.getEventsForWidget.
     */
    void getEventsForWidget(Double longitude, Double latitude, OnLoadListListener listener);

    /**
     * clientId fills the client id header, which ApiInterface.deactivateUser names registrationId.
     */
    void deactivateUser(String appId, String accessToken, String deviceId, String platformId, String clientId, OnApiResponseListener listener);


    Gson gson();
}
