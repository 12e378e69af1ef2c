/*
 * Loads charts near a location and classifies the result for the caller. executeUseCase passes the
 * device id, the constants 0 and 50, and the request's latitude, longitude and distance to the
 * data source. On success the callback stores the list, marks it LIST_LOADED or LIST_LOADED_EMPTY
 * and calls onSuccess. On failure it marks INVALID_CREDENTIALS or LIST_LOAD_ERROR and calls
 * onError.
 */
package com.zalledor.ticket.wien.trends.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.ChartData;
import com.zalledor.ticket.wien.source.ChartDataSource;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.List;

public class GetCharts extends UseCase<GetCharts.RequestValues, GetCharts.ResponseValues> {
    private final static String TAG = "GetCharts";

    private final ChartDataSource chartRepository;

    public GetCharts(ChartDataSource chartRepository) {
        this.chartRepository = chartRepository;
    }


    @Override
    protected void executeUseCase(GetCharts.RequestValues requestValues) {
        Log.v(TAG, "[executeUseCase]");
        final ResponseValues responseValues = new ResponseValues();
        // The 0 and 50 are fixed here, so callers cannot change them through RequestValues.
        chartRepository.getCharts(DeviceUtil.getDeviceId(EventAlarm.get()), 0, 50, requestValues.latitude, requestValues.longitude, requestValues.distance, new ChartDataSource.GetChartsCallback() {
            @Override
            public void onChartsLoaded(List<ChartData> chartData) {
                Log.v(TAG, "[getCharts.onChartsLoaded]");
                // The received list replaces the default empty one; an empty result still counts
                // as success, only with LIST_LOADED_EMPTY.
                responseValues.chartData = chartData;
                if (chartData.isEmpty()) {
                    responseValues.state = ChartState.LIST_LOADED_EMPTY;
                } else {
                    responseValues.state = ChartState.LIST_LOADED;
                }
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onDataNotAvailable(int error, String message) {
                Log.v(TAG, "[getEvents.onDataNotAvailable]");
                // On this path chartData keeps its default empty list, so onError receivers get an
                // empty list rather than null.
                if (error == ResponseCode.SESSION_ERROR_LOGOUT_USER) {
                    responseValues.state = ChartState.INVALID_CREDENTIALS;
                } else {
                    responseValues.state = ChartState.LIST_LOAD_ERROR;
                }

                getUseCaseCallback().onError(responseValues);
            }
        });
    }



    public static final class ResponseValues implements UseCase.ResponseValues {

        /**
         * The default state matches the default empty list, though both callback paths set their
         * own state.
         */
        public ChartState state = ChartState.LIST_LOADED_EMPTY;
        public List<ChartData> chartData = new ArrayList<>();
    }

    public enum ChartState {
        LIST_LOADED,
        LIST_LOADED_EMPTY,
        INVALID_CREDENTIALS,
        LIST_LOAD_ERROR,
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * The boxed Doubles are passed through unchanged, so unset fields reach the data source as
         * null.
         */
        public Double latitude;

        public Double longitude;

        public Double distance;
    }

}
