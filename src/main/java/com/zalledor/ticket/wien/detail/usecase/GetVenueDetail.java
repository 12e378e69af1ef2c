/*
 * Fetches one Foursquare venue by id through the app's Foursquare service and passes it to the use
 * case callback. executeUseCase creates an empty ResponseValues first. The asynchronous listener
 * then either stores the venue and calls onSuccess, or calls onError with the same object
 * unfilled, so on the error path venue is null.
 */
package com.zalledor.ticket.wien.detail.usecase;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.foursquare.VenueDetailListener;
import com.zalledor.ticket.wien.network.foursquare.model.Venue;
import com.melvitra.support.domain.UseCase;

/**
 * Loads the full Foursquare venue, which unlike the search result carries the venue's url.
 */
public class GetVenueDetail extends UseCase<GetVenueDetail.RequestValues, GetVenueDetail.ResponseValues> {

    private final static String TAG = GetVenueDetail.class.getSimpleName();

    @Override
    protected void executeUseCase(final GetVenueDetail.RequestValues requestValues) {
        Log.v(TAG, "[executeUseCase] " + requestValues.venueId);

        // The response is built before the request so both listener branches share it; onFailure
        // sends it out with venue never set.
        final GetVenueDetail.ResponseValues responseValues = new GetVenueDetail.ResponseValues();

        EventAlarm.get().foursquareService().getVenueDetail(requestValues.venueId, new VenueDetailListener() {
            @Override
            public void onSuccess(@NonNull Venue venue) {
                responseValues.venue = venue;
                // The callback is looked up only when the answer arrives, not when the request
                // starts.
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onFailure() {
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Must be set before execution; it is logged and handed to the service without any check.
         */
        public String venueId;

    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        /**
         * Null on error.
         */
        public Venue venue;

    }
}
