/*
 * Sends a deactivation request for one user through the app's API client and turns its outcome
 * into the use-case callback. The ids and the token are passed through unchanged as strings. The
 * response carries no data, so callers tell success from failure only by which callback method
 * runs.
 */
package com.zalledor.ticket.wien.profile.domain.usecase;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.interfaces.OnApiResponseListener;
import com.zalledor.ticket.wien.network.model.api.ApiResponse;
import com.melvitra.support.domain.UseCase;

public class DeleteUser extends UseCase<DeleteUser.RequestValues, DeleteUser.ResponseValues> {

    public static final class RequestValues implements UseCase.RequestValues {

        public String clientId;
        public String userId;
        public String platformId;
        public String token;
        public String deviceId;

    }

    public static final class ResponseValues implements UseCase.ResponseValues {

    }

    @Override
    protected void executeUseCase(final DeleteUser.RequestValues requestValues) {

        // The API takes its arguments in a different order from the fields: user id, token, device
        // id, platform id, then client id.
        EventAlarm.get().api().deactivateUser(requestValues.userId, requestValues.token,
                requestValues.deviceId, requestValues.platformId,
                requestValues.clientId, new OnApiResponseListener() {
                    @Override
                    public void onSuccess(final ApiResponse response) {
                        // The response is empty, so only the choice of onSuccess reports the
                        // result.
                        getUseCaseCallback().onSuccess(new DeleteUser.ResponseValues());
                    }

                    @Override
                    public void onFailure(final int code, final String error,
                                          final Throwable throwable) {
                        // a failed deactivation is reported as an error
                        getUseCaseCallback().onError(new DeleteUser.ResponseValues());
                    }
                });
    }
}
