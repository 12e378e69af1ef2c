/*
 * Asks the API to log the user out of all sources, then clears the local login through
 * UserSettings whichever way the call ends. The local logout runs before the use-case callback on
 * both paths, so a caller's onSuccess or onError already sees the user logged out. The response
 * values carry no data.
 */
package com.zalledor.ticket.wien.profile.domain.usecase;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.domain.UseCase;

public class Logout extends UseCase<Logout.RequestValues, Logout.ResponseValues> {

    public static final class RequestValues implements UseCase.RequestValues {

        public Long userid;
        public String token;

    }

    public static final class ResponseValues implements UseCase.ResponseValues {

    }

    @Override
    protected void executeUseCase(final Logout.RequestValues requestValues) {

        EventAlarm.get().api().logoutFromAllSources(requestValues.userid, requestValues.token,
                new OnLoadDetailListener() {
                    @Override
                    public void onDetailLoaded(final ApiModel model) {
                        // Local logout comes first so the callback below already sees the cleared
                        // login.
                        UserSettings.logout(EventAlarm.get());
                        getUseCaseCallback().onSuccess(new Logout.ResponseValues());
                    }

                    @Override
                    public void onDetailLoadError(final int code, final String error,
                                                  final Throwable throwable) {
                        // Cleared on failure too; otherwise a failed server call would leave the
                        // app logged in on this device.
                        UserSettings.logout(EventAlarm.get());
                        getUseCaseCallback().onError(new Logout.ResponseValues());
                    }
                });
    }
}
