/*
 * Talks to the Foursquare v2 REST API through Retrofit and Gson and turns the responses into
 * listener callbacks. Construction builds an OkHttp client that adds credentials and an API
 * version to every request, then starts a category refresh. Category ids resolved by name are
 * cached in FoursquareStorage for a week. Nearby searches read the cached id for their category,
 * fetching categories first when none were ever stored, and sort the venues by distance. Photo and
 * detail lookups are single independent requests.
 */
package com.zalledor.ticket.wien.network.foursquare.api;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvitra.support.data.webservice.proxy.ProxyInterceptor;
import com.zalledor.ticket.wien.network.foursquare.ApiResponseListener;
import com.zalledor.ticket.wien.network.foursquare.FoursquareStorage;
import com.zalledor.ticket.wien.network.foursquare.PhotoResponseListener;
import com.zalledor.ticket.wien.network.foursquare.VenueDetailListener;
import com.zalledor.ticket.wien.network.foursquare.VenueResponseListener;
import com.zalledor.ticket.wien.network.foursquare.model.Category;
import com.zalledor.ticket.wien.network.foursquare.model.Venue;
import com.zalledor.ticket.wien.network.foursquare.response.CategoryListResponse;
import com.zalledor.ticket.wien.network.foursquare.response.MetaData;
import com.zalledor.ticket.wien.network.foursquare.response.PhotoListResponse;
import com.zalledor.ticket.wien.network.foursquare.response.VenueDetailResponse;
import com.zalledor.ticket.wien.network.foursquare.response.VenueListResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All requests go through Call.enqueue, so no method blocks or returns a result; the only instance
 * state is the Retrofit proxy.
 */
public class FoursquareApi implements FoursquareService {

    /**
     * Sent as client_id and client_secret on every request by the interceptor in
     * configureHttpClient.
     */
    private static final String CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";
    private static final String VERSION = "20161101";

    /**
     * Retrofit resolves the relative paths in ApiInterface against this base URL, which requires
     * the trailing slash.
     */
    private static final String ENDPOINT = "https://api.foursquare.com/v2/";

    /**
     * Top-level category names, looked up in the English category list to find the drink and eat
     * ids.
     */
    private static final String CATEGORY_DRINK_NAME = "Nightlife Spot";
    private static final String CATEGORY_EAT_NAME = "Food";
    /**
     * The hotel id is not top level: it is the child named CATEGORY_HOTEL_NAME under this parent.
     */
    private static final String CATEGORY_HOTEL_PARENT_NAME = "Travel & Transport";
    private static final String CATEGORY_HOTEL_NAME = "Hotel";

    private final static String TAG = FoursquareApi.class.getSimpleName();

    /**
     * Created once in the constructor; every request goes through it.
     */
    private ApiInterface apiInterface;

    /**
     * Builds the client with two application interceptors. OkHttp runs them in the order they were
     * added, so the ProxyInterceptor already sees the URL carrying the credential and version
     * parameters.
     */
    private OkHttpClient configureHttpClient(final Context context) {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
                Request original = chain.request();

                HttpUrl url = original.url().newBuilder()
                        .addQueryParameter("client_id", CLIENT_ID)
                        .addQueryParameter("client_secret", CLIENT_SECRET)
                        .addQueryParameter("v", VERSION).build();

                Request request = original.newBuilder().url(url).build();

                return chain.proceed(request);
            }
        }).addInterceptor(new ProxyInterceptor(context, TAG)).build();
    }

    /**
     * Builds the Retrofit proxy before calling loadCategoryIds, which needs apiInterface. No
     * listener is passed, so the refresh's outcome shows only through FoursquareStorage.
     */
    public FoursquareApi(final Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ENDPOINT)
                .client(configureHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiInterface = retrofit.create(ApiInterface.class);

        loadCategoryIds(context, null);
    }

    /**
     * Fetches the category tree and caches the drink, eat and hotel ids, but only when the last
     * refresh is at least a week old. Otherwise it returns without calling the listener, so a
     * caller that waits on the listener must call it only when a refresh is due.
     */
    private void loadCategoryIds(final Context context, @Nullable final ApiResponseListener apiResponseListener) {
        long diff = System.currentTimeMillis() - FoursquareStorage.getLastUpdated(context);
        // This is 604,800,000 ms, which fits in an int, so the int multiplication does not
        // overflow before widening to long.
        long millisInWeek = 7 * 24 * 60 * 60 * 1000;
        // Example: a refresh stored 3 days ago gives a diff of about 259,200,000, below a week, so
        // nothing is fetched. With no stored time, the -1 makes diff exceed the current epoch
        // time, so the fetch runs.
        if (diff < millisInWeek) {
            return;
        }

        // category names are matched in English
        Call<CategoryListResponse> call = apiInterface.getAllCategories("en");
        call.enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(@NonNull Call<CategoryListResponse> call, @NonNull Response<CategoryListResponse> response) {
                Log.i(TAG, "[getAllCategories - onResponse]");
                CategoryListResponse categoryResponse = response.body();
                // Retrofit gives a null body for non-2xx responses, and no metadata is available
                // then, so null is reported.
                if (categoryResponse == null) {
                    if (apiResponseListener != null) {
                        apiResponseListener.onFailure(null);
                    }
                    return;
                }

                // A parsed body can still report failure through isSuccess; its metaData is handed
                // on unchanged.
                if (!categoryResponse.isSuccess()) {
                    if (apiResponseListener != null) {
                        apiResponseListener.onFailure(categoryResponse.metaData);
                    }
                    return;
                }

                // Matching is case-insensitive. An expected name that is absent leaves the
                // previously stored id, or null, unchanged, yet the refresh time is still stamped
                // below.
                for (Category category : categoryResponse.categoryList()) {
                    if (category.name.equalsIgnoreCase(CATEGORY_EAT_NAME)) {
                        FoursquareStorage.setEatId(context, category.id);
                    } else if (category.name.equalsIgnoreCase(CATEGORY_DRINK_NAME)) {
                        FoursquareStorage.setDrinkId(context, category.id);
                    } else if (category.name.equalsIgnoreCase(CATEGORY_HOTEL_PARENT_NAME)) {
                        // Only the children of the transport parent are searched for the hotel
                        // name, so a top-level category with that name would not match.
                        for (Category childCategory : category.childCategoryList) {
                            if (childCategory.name.equalsIgnoreCase(CATEGORY_HOTEL_NAME)) {
                                FoursquareStorage.setHotelId(context, childCategory.id);
                            }
                        }
                    }
                }

                // Stamped only after a successful parse, so a failed fetch keeps the old time and
                // a later call retries.
                FoursquareStorage.setLastUpdated(context);

                if (apiResponseListener != null) {
                    apiResponseListener.onSuccess();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CategoryListResponse> call, @NonNull Throwable t) {
                Log.i(TAG, "[getAllCategories - onFailure]");
                if (apiResponseListener != null) {
                    apiResponseListener.onFailure(null);
                }
            }
        });
    }

    /**
     * Uses the cached drink id once categories have been stored, even if they are older than a
     * week. Otherwise it loads categories first and searches only if that succeeds, reporting null
     * metadata on failure.
     */
    @Override
    public void getNearbyPlacesForDrinks(@NonNull final Context context, final double latitude, final double longitude, @Nullable final VenueResponseListener apiListener) {
        // Any positive time means ids were fetched before, but the id itself can still be null if
        // its name was not found.
        if (FoursquareStorage.getLastUpdated(context) > 0) {
            Log.i(TAG, "[getNearbyPlacesForDrinks] catgories not initialized");
            getNearbyPlacesForCategory(latitude, longitude, FoursquareStorage.getDrinkId(context), apiListener);
            return;
        }

        loadCategoryIds(context, new ApiResponseListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "[getNearbyPlacesForDrinks] catgories loaded");
                getNearbyPlacesForCategory(latitude, longitude, FoursquareStorage.getDrinkId(context), apiListener);
            }

            @Override
            public void onFailure(MetaData error) {
                Log.i(TAG, "[getNearbyPlacesForDrinks] catgories not initialized and loading failed");
                if (apiListener != null) {
                    apiListener.onFailure(null);
                }
            }
        });
    }

    /**
     * Same flow as the drinks search, using the eat id.
     */
    @Override
    public void getNearbyPlacesForEating(@NonNull final Context context, final double latitude, final double longitude, @Nullable final VenueResponseListener apiListener) {
        if (FoursquareStorage.getLastUpdated(context) > 0) {
            Log.i(TAG, "[getNearbyPlacesForFood] catgories not initialized");
            getNearbyPlacesForCategory(latitude, longitude, FoursquareStorage.getEatId(context), apiListener);
            return;
        }

        loadCategoryIds(context, new ApiResponseListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "[getNearbyPlacesForFood] catgories loaded");
                getNearbyPlacesForCategory(latitude, longitude, FoursquareStorage.getEatId(context), apiListener);
            }

            @Override
            public void onFailure(MetaData error) {
                Log.i(TAG, "[getNearbyPlacesForFood] catgories not initialized and loading failed");
                if (apiListener != null) {
                    apiListener.onFailure(null);
                }
            }
        });
    }

    /**
     * Same flow as the drinks search, using the hotel id found among the transport subcategories.
     */
    @Override
    public void getNearbyPlacesForHotels(@NonNull final Context context, final double latitude, final double longitude, @Nullable final VenueResponseListener apiListener) {
        if (FoursquareStorage.getLastUpdated(context) > 0) {
            Log.i(TAG, "[getNearbyPlacesForHotels] catgories not initialized");
            getNearbyPlacesForCategory(latitude, longitude, FoursquareStorage.getHotelId(context), apiListener);
            return;
        }

        loadCategoryIds(context, new ApiResponseListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "[getNearbyPlacesForHotels] catgories loaded");
                getNearbyPlacesForCategory(latitude, longitude, FoursquareStorage.getHotelId(context), apiListener);
            }

            @Override
            public void onFailure(MetaData error) {
                Log.i(TAG, "[getNearbyPlacesForHotels] catgories not initialized and loading failed");
                if (apiListener != null) {
                    apiListener.onFailure(null);
                }
            }
        });
    }

    /**
     * Runs the venue search for one category and delivers the list sorted by ascending distance.
     * The sort and the callback are skipped when no listener is given.
     */
    private void getNearbyPlacesForCategory(final double latitude, final double longitude, String categoryId, @Nullable final VenueResponseListener apiListener) {
        // The device language is used here, unlike the English category fetch. Concatenating
        // doubles always uses a dot, so 48.2 and 16.37 become "48.2,16.37" whatever the locale.
        Call<VenueListResponse> call = apiInterface.searchVenuesForCategory(Locale.getDefault().getLanguage(), latitude + "," + longitude, categoryId);
        call.enqueue(new Callback<VenueListResponse>() {
            @Override
            public void onResponse(@NonNull Call<VenueListResponse> call, @NonNull Response<VenueListResponse> response) {
                Log.i(TAG, "[getNearbyPlacesForDrinks - onResponse]");
                VenueListResponse venueResponse = response.body();
                if (venueResponse == null) {
                    if (apiListener != null) {
                        apiListener.onFailure(null);
                    }
                    return;
                }

                if (!venueResponse.isSuccess()) {
                    if (apiListener != null) {
                        apiListener.onFailure(venueResponse.metaData);
                    }
                    return;
                }

                if (apiListener != null) {
                    List<Venue> list = venueResponse.venueList();
                    // Sorts the list object returned by venueList() in place before handing it
                    // over.
                    Collections.sort(list, new Comparator<Venue>() {
                        @Override
                        public int compare(Venue lhs, Venue rhs) {
                            // A null venue, or a pair where either venue lacks a location, counts
                            // as equal rather than being ordered.
                            if (lhs == null || rhs == null) {
                                return 0;
                            }
                            if (lhs.location != null && rhs.location != null) {
                                // distance is a boxed number, hence equals for the tie check; for
                                // example 120 against 350 yields -1, putting the 120 venue first.
                                if (lhs.location.distance.equals(rhs.location.distance)) {
                                    return 0;
                                } else if (lhs.location.distance < rhs.location.distance) {
                                    return -1;
                                }
                                return 1;
                            }
                            return 0;
                        }
                    });
                    apiListener.onSuccess(list);
                }
            }

            @Override
            public void onFailure(@NonNull Call<VenueListResponse> call, @NonNull Throwable t) {
                Log.i(TAG, "[getNearbyPlacesForDrinks - onFailure]");
                if (apiListener != null) {
                    apiListener.onFailure(null);
                }
            }
        });
    }

    /**
     * Asks for at most one photo from the venue group and reports the first one returned. The
     * photo is tagged with venueId so a shared listener can match it to its venue.
     */
    @Override
    public void getPhotoForVenue(@NonNull final String venueId, @Nullable final PhotoResponseListener photoResponseListener) {
        Call<PhotoListResponse> call = apiInterface.getPhotoForId(venueId, "1", "venue");
        call.enqueue(new Callback<PhotoListResponse>() {
            @Override
            public void onResponse(@NonNull Call<PhotoListResponse> call, @NonNull Response<PhotoListResponse> response) {
                Log.i(TAG, "[getPhotoForVenue - onResponse]");
                PhotoListResponse photoResponse = response.body();
                if (photoResponse == null) {
                    if (photoResponseListener != null) {
                        photoResponseListener.onFailure(null);
                    }
                    return;
                }

                if (!photoResponse.isSuccess()) {
                    if (photoResponseListener != null) {
                        photoResponseListener.onFailure(photoResponse.metaData);
                    }
                    return;
                }

                // An empty photo list calls neither success nor failure.
                if (photoResponseListener != null && photoResponse.photoList().size() > 0) {
                    photoResponseListener.onSuccess(venueId, photoResponse.photoList().get(0));
                }
            }

            @Override
            public void onFailure(@NonNull Call<PhotoListResponse> call, @NonNull Throwable t) {
                Log.i(TAG, "[getPhotoForVenue - onFailure]");
                if (photoResponseListener != null) {
                    photoResponseListener.onFailure(null);
                }
            }
        });
    }

    /**
     * Unlike the other requests, the listener is required and failure carries no metadata.
     */
    @Override
    public void getVenueDetail(@NonNull String venueId, @NonNull final VenueDetailListener listener) {
        Call<VenueDetailResponse> call = apiInterface.getVenueDetail(venueId);
        call.enqueue(new Callback<VenueDetailResponse>() {
            @Override
            public void onResponse(Call<VenueDetailResponse> call, Response<VenueDetailResponse> response) {
                // A non-2xx status reports failure. The body check below then finds no body,
                // because Retrofit sets it to null for such responses.
                if (!response.isSuccessful()) {
                    listener.onFailure();
                }
                // Success needs every level of the wrapper to be present; a 2xx response without a
                // venue calls neither callback.
                if (response.body() != null && response.body().response != null && response.body().response.venue != null) {
                    listener.onSuccess(response.body().response.venue);
                }
            }

            @Override
            public void onFailure(Call<VenueDetailResponse> call, Throwable t) {
                listener.onFailure();
            }
        });
    }
}
