/*
 * Version 1 dispatcher endpoints, relative to the Retrofit base URL: dispatcher sends the client
 * and platform IDs as query parameters, and system takes none.
 */
package com.melvitra.support.dispatcher;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface of the dispatcher API
 */
interface MelvitraRetrofitApiInterface {

    @GET("dispatcher")
    Call<DispatchApiResponse> dispatch(@Query("clientid") Integer clientId, @Query("platform") Integer platformId);

    @GET("system")
    Call<SystemApiResponse> system();
}
