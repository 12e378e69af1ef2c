/*
 * Loads one user's profile from the injected ProfileDataSource and reports it through the use-case
 * callback. One ResponseValues object is created before the request and filled by whichever
 * repository callback runs. On a load it gets the user and keeps its default DETAIL_LOADED state,
 * then goes to onSuccess. On a failure it gets a state chosen from the error code and goes to
 * onError, so callers read state to tell a session error from any other failure.
 */
package com.zalledor.ticket.wien.profile.domain.usecase;

import android.util.Log;

import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.model.UserData;
import com.zalledor.ticket.wien.source.ProfileDataSource;
import com.melvitra.support.domain.UseCase;

public class GetProfile extends UseCase<GetProfile.RequestValues, GetProfile.ResponseValues> {

    public static final class RequestValues implements UseCase.RequestValues {

        public Long userid;
        public String token;

    }

    public enum ProfileState {
        DETAIL_LOADED,
        DETAIL_LOAD_ERROR,
        INVALID_CREDENTIALS
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        public UserData user;
        /**
         * DETAIL_LOADED is the default so the success path never has to set it; only the failure
         * path overwrites it.
         */
        public GetProfile.ProfileState state = ProfileState.DETAIL_LOADED;

    }

    private static final String TAG = "GetProfile";

    private final ProfileDataSource profileRepository;

    public GetProfile(ProfileDataSource profileRepository) {
        this.profileRepository = profileRepository;
    }

    @Override
    protected void executeUseCase(final GetProfile.RequestValues requestValues) {
        Log.v(TAG, "[executeUseCase]");
        // Created once here so both callbacks fill and send the same object.
        final GetProfile.ResponseValues responseValues = new GetProfile.ResponseValues();

        this.profileRepository.getUser(requestValues.userid, requestValues.token, new ProfileDataSource.GetProfileCallback() {
            @Override
            public void onProfileLoaded(final UserData data) {
                Log.v(TAG, "[getUser.onProfileLoaded]");
                responseValues.user = data;
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onDataNotAvailable(final int errorCode, final String error) {
                Log.v(TAG, "[getUser.onDataNotAvailable]");
                // error code 20 means invalid credentials
                if (errorCode==ResponseCode.SESSION_ERROR_LOGOUT_USER) {
                    // The session error code is the only one that maps to INVALID_CREDENTIALS.
                    responseValues.state = ProfileState.INVALID_CREDENTIALS;
                } else {
                    // Every other code, including unknown ones, becomes DETAIL_LOAD_ERROR, with
                    // user left null.
                    responseValues.state = ProfileState.DETAIL_LOAD_ERROR;
                }
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

}
