/*
 * Implements UseCaseScheduler with a fixed pool of four worker threads for the work and a
 * main-looper Handler for results. execute() submits a runnable to the pool, while
 * notifyResponse() and onError() post the callback call to the main thread, so callbacks run on
 * the UI thread whatever thread reports the result.
 */
package com.melvitra.support.domain;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs use cases on a small thread pool and posts their results to the main thread.
 */
public class UseCaseThreadPoolScheduler implements UseCaseScheduler {

    /**
     * At most four use cases run at once; further ones wait in the executor's queue.
     */
    private static final int POOL_SIZE = 4;

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    @Override
    public Future execute(Runnable runnable) {
        // An exception thrown by the runnable is kept in the returned Future rather than reaching
        // the thread's uncaught handler.
        return executor.submit(runnable);
    }

    @Override
    public <V extends UseCase.ResponseValues> void notifyResponse(final V response,
                                                                  final UseCase.UseCaseCallback<V> useCaseCallback) {
        handler.post(() -> useCaseCallback.onSuccess(response));
    }

    @Override
    public <V extends UseCase.ResponseValues> void onError(final V response,
                                                           final UseCase.UseCaseCallback<V> useCaseCallback) {
        handler.post(() -> useCaseCallback.onError(response));
    }
}
