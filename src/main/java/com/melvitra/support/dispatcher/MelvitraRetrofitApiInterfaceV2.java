/*
 * Version 2 endpoints. dispatcher sends the client and platform IDs as request headers instead of
 * query parameters and wraps DispatchApiModel in an ApiDetailResponse. system returns a
 * System2ApiResponse.
 */
package com.melvitra.support.dispatcher;

import com.melvitra.support.webservices.ApiDetailResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * Retrofit interface of the dispatcher API v2
 */
interface MelvitraRetrofitApiInterfaceV2 {

    @GET("dispatcher")
    Call<ApiDetailResponse<DispatchApiModel>> dispatch(@Header("melvitra-Client-Id") Integer clientId,
                                                       @Header("melvitra-Platform-Id") Integer platformId);

    @GET("system")
    Call<System2ApiResponse> system();
}
