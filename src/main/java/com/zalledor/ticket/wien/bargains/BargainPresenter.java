/*
 * Loads bargain pages through a use case and turns each outcome into a call on the attached view.
 * One shared instance is kept: a view attaches with takeView and detaches with dropView, and every
 * entry point and callback returns early while no view is attached. Each request carries the
 * stored user id, the auth token and the paging offset.
 */
package com.zalledor.ticket.wien.bargains;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.bargains.domain.usecase.GetBargains;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

/**
 * The presenter that coordinates between views and domain layer
 *
 */

public class BargainPresenter implements BargainContract.Presenter {
    private static final String TAG = "BargainPresenter";

    private final UseCaseHandler useCaseHandler;
    private BargainContract.View view;

    /**
     * Shared instance, created on the first get call and kept afterwards.
     */
    private static BargainPresenter _instance;

    private BargainPresenter(@NonNull UseCaseHandler useCaseHandler) {
        this.useCaseHandler = useCaseHandler;
    }

    /**
     * Only the handler passed on the first call is used; later arguments are ignored because the
     * existing instance is returned.
     */
    public static BargainPresenter get(@NonNull UseCaseHandler useCaseHandler) {
        if(_instance == null) {
            _instance = new BargainPresenter(useCaseHandler);
        }
        return _instance;
    }

    @Override
    public void loadBargains(final int offset, boolean clear) {
        Log.v(TAG, "[loadBargains]");
        if (view == null)
            return;

        // If offline and loading more data, stop here and hide the progress
        if (offset > 0 && EventAlarm.get().connectivity().isOffline()) {
            view.showLoading(false);
            return;
        }

        view.showLoading(true);

        GetBargains.RequestValues requestValues = new GetBargains.RequestValues();
        requestValues.userid = UserSettings.getUserId(EventAlarm.get());
        requestValues.token = UserSettings.getAuthToken(EventAlarm.get());
        requestValues.pagingindex = offset;

        useCaseHandler.execute(new GetBargains(EventAlarm.get().bargainDataSource()), requestValues,
                new UseCase.UseCaseCallback<GetBargains.ResponseValues>() {
                    @Override
                    public void onSuccess(GetBargains.ResponseValues response) {
                        Log.v(TAG, "[getBargains.onSuccess] size: " + response.bargains.size());
                        // The view may have been dropped while the request ran, and the result is
                        // discarded then.
                        if (view == null)
                            return;

                        view.showLoading(false);
                        // An empty result on a fresh load shows the error state; an empty
                        // follow-up page still goes to showBargains, which lets the view stop
                        // paging.
                        if (response.state == GetBargains.BargainState.LIST_LOADED_EMPTY && clear)
                            view.showError();
                        else
                            view.showBargains(response.bargains, clear);
                    }

                    @Override
                    public void onError(GetBargains.ResponseValues response) {
                        if (view == null)
                            return;

                        view.showLoading(false);
                        // Rejected credentials send the user to login; any other failure shows the
                        // error state.
                        if (response.state == GetBargains.BargainState.INVALID_CREDENTIALS) {
                            view.showLogin();
                        } else {
                            view.showError();
                        }
                    }
                });
}

    @Override
    public void onItemClicked(EventData data) {
        if (view == null)
            return;

        view.showItem(data);
    }

    @Override
    public void onCountdownExpired() {
        if (view == null)
            return;

        view.showCountdownExpired();
    }

    @Override
    public void takeView(BargainContract.View view) {
        this.view = view;
    }

    @Override
    public void dropView() {
        this.view = null;
    }
}
