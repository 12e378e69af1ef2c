/*
 * Contract for running use-case work and delivering a result or error value to a use-case
 * callback; execute returns a Future for the submitted task.
 */
package com.melvitra.support.domain;

import java.util.concurrent.Future;

public interface UseCaseScheduler {

    Future execute(Runnable runnable);

    <V extends UseCase.ResponseValues> void notifyResponse(final V response,
                                                           final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValues> void onError(final V response,
                                                    final UseCase.UseCaseCallback<V> useCaseCallback);
}
