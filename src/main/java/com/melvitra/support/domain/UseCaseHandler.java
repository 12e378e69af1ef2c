package com.melvitra.support.domain;

/**
 * Runs use cases through a {@link UseCaseScheduler}: the work runs off the main thread and the
 * callback is told through the scheduler, on the main thread.
 */
public class UseCaseHandler {

    private static UseCaseHandler instance;

    private final UseCaseScheduler useCaseScheduler;

    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        this.useCaseScheduler = useCaseScheduler;
    }

    public static synchronized UseCaseHandler getInstance() {
        if (instance == null) {
            instance = new UseCaseHandler(new UseCaseThreadPoolScheduler());
        }
        return instance;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValues> void execute(
            final UseCase<T, R> useCase, T values, final UseCase.UseCaseCallback<R> callback) {
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UseCase.UseCaseCallback<R>() {
            @Override
            public void onSuccess(R response) {
                useCaseScheduler.notifyResponse(response, callback);
            }

            @Override
            public void onError(R error) {
                useCaseScheduler.onError(error, callback);
            }
        });
        useCaseScheduler.execute(useCase::run);
    }
}
