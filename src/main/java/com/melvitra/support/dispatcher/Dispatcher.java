/*
 * Public fluent dispatcher API. debug, tryAllCandidates, findFastestCandidate and
 * useWebserviceVersion2 return the dispatcher for chaining and shape the following dispatch, which
 * queries the configured candidates and ends in one Callback call. Success brings the recommended
 * URL, system details and response time, and both outcomes carry a Result per queried candidate.
 * systemInfo asks a single base URL and passes null on error. Config supplies the client ID and
 * the candidates.
 */
package com.melvitra.support.dispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public interface Dispatcher {

    Dispatcher debug();

    Dispatcher tryAllCandidates();

    Dispatcher findFastestCandidate();

    Dispatcher useWebserviceVersion2();

    void dispatch(Dispatcher.Callback callback);

    void systemInfo(@NonNull String baseUrl, @NonNull SystemInfoCallback systemInfoCallback);

    @SuppressWarnings("SameReturnValue")
    interface Callback {
        void onDispatchSuccess(final String recommendedUrl, final String systemName, final String systemVersion, final String systemBuild, final long responseTime, final List<Result> results);

        void onDispatchFailure(final List<Result> results);
    }

    interface Result {

        String candidate();

        String dispatchedUrl();

        int errorCode();

        String reason();

        String title();

        String version();

        String build();

        long responseDuration();
    }

    interface SystemInfo {

        String title();

        String version();

        String build();
    }

    @SuppressWarnings("WeakerAccess")
    interface SystemInfoCallback {

        void onSystemInfo(@Nullable SystemInfo systemInfo);
    }

    interface Config {

        Integer clientId();

        List<String> candidates();
    }
}
