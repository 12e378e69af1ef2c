// Stand-in for Google Places' PlacesClient: predictions and places come from android.location.Geocoder.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class PlacesClient {
    private static final int MAX_RESULTS = 5;
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final Geocoder geocoder;
    // Addresses of the predictions made so far, by place id, for fetchPlace.
    private final Map<String, Address> predicted = new ConcurrentHashMap<>();

    public PlacesClient(Context context) {
        geocoder = new Geocoder(context);
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
        return geocode(request.query).continueWith(EXECUTOR, new Continuation<List<Address>, FindAutocompletePredictionsResponse>() {
            @Override
            public FindAutocompletePredictionsResponse then(Task<List<Address>> task) throws ApiException {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (Address address : task.getResult(ApiException.class)) {
                    AutocompletePrediction prediction = new AutocompletePrediction(address, request.query);
                    predicted.put(prediction.getPlaceId(), address);
                    predictions.add(prediction);
                }
                return new FindAutocompletePredictionsResponse(predictions);
            }
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        // Only ids from this client's own earlier predictions resolve, unlike the Places SDK,
        // whose place ids are stable and can be fetched by any client.
        Address address = predicted.get(request.placeId);
        if (address == null) {
            return Tasks.forException(error("unknown place id: " + request.placeId));
        }
        return Tasks.forResult(new FetchPlaceResponse(new Place(address)));
    }

    /**
     * Uses the listener form where it exists (API 33), else the blocking form on a worker thread.
     */
    private Task<List<Address>> geocode(final String name) {
        final TaskCompletionSource<List<Address>> source = new TaskCompletionSource<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    source.setResult(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    source.setException(error(errorMessage));
                }
            });
        } else {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        source.setResult(geocoder.getFromLocationName(name, MAX_RESULTS));
                    } catch (IOException e) {
                        source.setException(error(e.getMessage()));
                    }
                }
            });
        }
        return source.getTask();
    }

    private static ApiException error(String message) {
        return new ApiException(new Status(CommonStatusCodes.ERROR, message));
    }
}
