/*
 * Clears this device's vote on a chart through the chart data source and reports the outcome as a
 * VotingState. executeUseCase reads the device id from the application context and passes it with
 * the requested chart to deleteVote. The asynchronous callback then fills one ResponseValues
 * object and hands it to the use case callback's onSuccess or onError. A session-logout response
 * code is kept apart from other failures, so callers can tell lost credentials from a plain error.
 */
package com.zalledor.ticket.wien.trends.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.ChartData;
import com.zalledor.ticket.wien.source.ChartDataSource;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.melvitra.support.domain.UseCase;

public class DeleteVote extends UseCase<DeleteVote.RequestValues, DeleteVote.ResponseValues> {
    private final static String TAG = "DoVoting";

    private final ChartDataSource chartRepository;

    public DeleteVote(ChartDataSource chartRepository) {
        this.chartRepository = chartRepository;
    }

    @Override
    protected void executeUseCase(DeleteVote.RequestValues requestValues) {
        Log.v(TAG, "[executeUseCase]");
        // Created once per execution and captured by both callback branches, each of which sets
        // its state before passing it on.
        final ResponseValues responseValues = new ResponseValues();
        chartRepository.deleteVote(DeviceUtil.getDeviceId(EventAlarm.get()), requestValues.chart, new ChartDataSource.VoteCallback() {
            @Override
            public void onSuccess() {
                Log.v(TAG, "[deleteVote.onSuccess]");
                responseValues.state = VotingState.SUCCESSFUL;
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onFailure(int error, String message) {
                Log.v(TAG, "[deleteVote.onFailure]");
                // Only SESSION_ERROR_LOGOUT_USER maps to INVALID_CREDENTIALS; every other error
                // code becomes FAILED, and the message text is not forwarded.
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
         * The SUCCESSFUL default is overwritten by whichever callback branch runs.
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
    }
}
