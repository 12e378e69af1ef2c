/*
 * Sends an up or down vote for a chart on behalf of this device and reports the outcome as a
 * VotingState. executeUseCase reads the device id from the application context and passes it to
 * the data source's doVoting with the chart and the isUpvote flag. The asynchronous VoteCallback
 * fills a single ResponseValues, which goes to onSuccess on success or to onError on failure.
 */
package com.zalledor.ticket.wien.trends.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.ChartData;
import com.zalledor.ticket.wien.source.ChartDataSource;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.melvitra.support.domain.UseCase;

public class DoVoting extends UseCase<DoVoting.RequestValues, DoVoting.ResponseValues> {
    private final static String TAG = "DoVoting";

    private final ChartDataSource chartRepository;

    public DoVoting(ChartDataSource chartRepository) {
        this.chartRepository = chartRepository;
    }

    @Override
    protected void executeUseCase(DoVoting.RequestValues requestValues) {
        Log.v(TAG, "[executeUseCase]");
        final ResponseValues responseValues = new ResponseValues();
        chartRepository.doVoting(DeviceUtil.getDeviceId(EventAlarm.get()), requestValues.chart, requestValues.isUpvote, new ChartDataSource.VoteCallback() {
            @Override
            public void onSuccess() {
                Log.v(TAG, "[doVoting.onSuccess]");
                responseValues.state = VotingState.SUCCESSFUL;
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onFailure(int error, String message) {
                Log.v(TAG, "[doVoting.onFailure]");
                // A logout-session code becomes INVALID_CREDENTIALS so callers can tell credential
                // loss from other failures, which all map to FAILED; the message text is dropped.
                if (error == ResponseCode.SESSION_ERROR_LOGOUT_USER) {
                    responseValues.state = VotingState.INVALID_CREDENTIALS;
                } else {
                    responseValues.state = VotingState.FAILED;
                }
                getUseCaseCallback().onError(responseValues);
            }
        });
    }


    public static final class ResponseValues implements UseCase.ResponseValues {
        /**
         * Each callback branch overwrites this SUCCESSFUL default before delivery.
         */
        public VotingState state = VotingState.SUCCESSFUL;
    }

    public enum VotingState {
        SUCCESSFUL,
        FAILED,
        INVALID_CREDENTIALS,
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public ChartData chart;

        /**
         * true sends an up vote and false a down vote; being a primitive, an unset field sends a
         * down vote.
         */
        public boolean isUpvote;
    }

}
