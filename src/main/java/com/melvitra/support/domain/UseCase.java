/*
 * Base for a unit of work: package code stores request values and a callback, then run hands the
 * stored request to the subclass's executeUseCase, which can answer through the callback.
 */
package com.melvitra.support.domain;

public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValues> {

    private Q requestValues;

    private UseCaseCallback<P> useCaseCallback;

    void setRequestValues(Q requestValues) {
        this.requestValues = requestValues;
    }

    public Q getRequestValues() {
        return requestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return useCaseCallback;
    }

    void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        this.useCaseCallback = useCaseCallback;
    }

    void run() {
        executeUseCase(requestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    /**
     * Data passed to a request.
     */
    public interface RequestValues {
    }

    /**
     * Data received from a request.
     */
    public interface ResponseValues {
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(R error);
    }

    /**
     * Thread.interrupted also clears the flag, so a later call returns false until the thread is
     * interrupted again.
     */
    protected final boolean isCancelled() {
        return Thread.interrupted();
    }
}
