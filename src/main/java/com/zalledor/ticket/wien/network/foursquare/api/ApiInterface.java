/*
 * Retrofit description of the four endpoints used, each relative to the base URL set in
 * FoursquareApi and returning a Call that is enqueued there. The credential and version query
 * parameters are added by an interceptor, not declared here.
 */
package com.zalledor.ticket.wien.network.foursquare.api;

import com.zalledor.ticket.wien.network.foursquare.response.CategoryListResponse;
import com.zalledor.ticket.wien.network.foursquare.response.PhotoListResponse;
import com.zalledor.ticket.wien.network.foursquare.response.VenueDetailResponse;
import com.zalledor.ticket.wien.network.foursquare.response.VenueListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface ApiInterface {

    @GET("venues/categories")
    Call<CategoryListResponse> getAllCategories(@Query("locale") String locale);

    /**
     * ll takes latitude and longitude joined by a comma.
     */
    @GET("venues/search")
    Call<VenueListResponse> searchVenuesForCategory(@Query("locale") String locale, @Query("ll") String latitudeLongitude, @Query("categoryId") String categoryId);

    @GET("venues/{id}/photos")
    Call<PhotoListResponse> getPhotoForId(@Path("id") String venueId, @Query("limit") String limit, @Query("group") String group);

    @GET("venues/{id}")
    Call<VenueDetailResponse> getVenueDetail(@Path("id") String venueId);

}
