/*
 * Queries a list of candidate base URLs through a dispatch webservice and reports a recommended
 * server URL. dispatch runs on the caller's thread. For each candidate it starts one query, then
 * polls until the webservice callback stores an InternalResult and clears queryRunning, stopping
 * after the first success unless all candidates are wanted. processResult then walks the stored
 * results, picks the first success or the fastest, and calls the success or failure callback with
 * every result converted for the caller.
 */
package com.melvitra.support.dispatcher;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class DispatcherImpl implements Dispatcher {

    private static final String TAG = "DispatcherImpl";

    private final Context context;

    private final Config config;

    /**
     * Copied from the config at construction, so later changes to the config's list are not seen
     * here. Its order decides which candidate is queried first.
     */
    private final List<String> candidates = new LinkedList<>();

    /**
     * Keyed by candidate URL, so iteration runs in sorted URL order, not query order. A candidate
     * listed twice keeps only its last result.
     */
    private final Map<String, InternalResult> internalResults = new TreeMap<>();

    /**
     * Written by the webservice callback and read by the thread looping in dispatch, hence
     * volatile; queryRunning below works the same way.
     */
    private volatile boolean foundResult = false;

    private volatile boolean queryRunning = false;

    private boolean tryAllCandidates = false;

    private boolean findFastestCandidate = false;

    private boolean useWebserviceVersion2 = false;

    private DispatchWebservice dispatchWebservice;

    DispatcherImpl(final Context context, final Config config) {

        this.context = context;
        this.config = config;
        if (config.candidates() != null && !config.candidates().isEmpty()) {
            this.candidates.addAll(config.candidates());
        }
    }

    @SuppressWarnings("StringConcatenationMissingWhitespace")
    @Override
    public Dispatcher debug() {

        // The field is static, so this turns on verbose logging for every dispatcher in the
        // process, not just this one.
        DebugMode.enabled = true;
        return this;
    }

    @Override
    public Dispatcher tryAllCandidates() {

        this.tryAllCandidates = true;
        return this;
    }

    @Override
    public Dispatcher findFastestCandidate() {

        // Finding the fastest needs a timing from every candidate, so this also forces all
        // candidates to be queried.
        this.tryAllCandidates = true;
        this.findFastestCandidate = true;
        return this;
    }

    @Override
    public Dispatcher useWebserviceVersion2() {

        // Takes effect only before the first query or systemInfo call, because the webservice is
        // created once and then reused.
        this.useWebserviceVersion2 = true;
        return this;
    }

    @Override
    public void dispatch(Callback callback) {

        // Reset on each call so results from an earlier dispatch do not carry over; the option
        // flags set by the builder methods persist.
        foundResult = false;
        internalResults.clear();
        // With no candidates the loop is skipped and the caller gets onDispatchFailure with an
        // empty result list.
        for (String candidate : candidates) {
            // Without tryAllCandidates the loop ends after the first candidate that succeeds, in
            // list order: with candidates b then a, a success from b means a is never queried.
            if (foundResult && !tryAllCandidates) {
                break;
            }

            dispatch(candidate);

            // wait for query to finish
            while (queryRunning) {
                try {
                    // Polls every 200 ms. An interrupt is swallowed and the wait goes on, ending
                    // only when the webservice reports success or error for this candidate.
                    Thread.sleep(200);
                } catch (Exception ignored) {
                    // will occur on sleep interrupt
                }
            }
        }

        // complete when all queries have finished
        processResult(callback);
    }

    @Override
    public void systemInfo(@NonNull final String baseUrl, @NonNull final SystemInfoCallback systemInfoCallback) {

        dispatchWebservice().system(baseUrl, new DispatchWebservice.SystemCallback() {
            @Override
            public void onSystemSuccess(final System system, final long delay) {

                final SystemInfo systemInfo = new Dispatcher.SystemInfo() {

                    @Override
                    public String title() {
                        return system.title();
                    }

                    @Override
                    public String version() {
                        return system.version();
                    }

                    @Override
                    public String build() {
                        return system.build();
                    }

                    @NonNull
                    @SuppressWarnings("StringConcatenationMissingWhitespace")
                    @Override
                    public String toString() {
                        return title() + ", version " + version() + ", build " + build();
                    }
                };
                systemInfoCallback.onSystemInfo(systemInfo);
            }

            @Override
            public void onSystemError(int errorCode, String reason) {
                // Any error, whatever its code, reaches the caller only as a null system info.
                systemInfoCallback.onSystemInfo(null);
            }
        });
    }

    private void processResult(final Dispatcher.Callback callback) {

        if (DebugMode.enabled) Log.v(TAG, "[dispatch] InternalResult found a working result " + foundResult);
        List<Dispatcher.Result> externalResult = new ArrayList<>();
        final InternalResult result = findRecommendedResultUrl(internalResults.values(), externalResult, findFastestCandidate);

        // foundResult alone is not enough: a success whose dispatch or server URL is null still
        // ends in onDispatchFailure.
        if (foundResult && result != null && (result.dispatch != null) && (result.dispatch.serverUrl() != null)) {
            callback.onDispatchSuccess(
                    result.dispatch.serverUrl(),
                    (result.system == null) ? null : result.system.title(),
                    (result.system == null) ? null : result.system.version(),
                    (result.system == null) ? null : result.system.build(),
                    result.check.duration(),
                    // return all results, including faulty ones
                    externalResult
            );
        } else {
            callback.onDispatchFailure(
                    externalResult
            );
        }
    }

    private DispatchWebservice dispatchWebservice() {

        if (dispatchWebservice == null) {
            if (useWebserviceVersion2) {
                // Created on first use and then cached, which fixes the webservice version for the
                // life of this instance.
                dispatchWebservice = new MelvitraRetrofitDispatchWebserviceV2(context, config.clientId());
            } else {
                dispatchWebservice = new MelvitraRetrofitDispatchWebservice(context, config.clientId());
            }
        }
        return dispatchWebservice;
    }

    private static InternalResult findRecommendedResultUrl(
            final Collection<InternalResult> results,
            final List<Dispatcher.Result> externalResult,
            final boolean findFastestCandidate) {

        // Keeps the first success in map order, which is sorted by candidate URL rather than by
        // arrival. With findFastestCandidate, a later success replaces it only when its duration
        // is strictly smaller. Example: successes a at 300 and b at 120 return a by default and b
        // when the fastest is wanted; at 300 and 300, a stays.
        InternalResult betterResult = null;

        for (InternalResult result : results) {
            if (DebugMode.enabled)
                Log.v(TAG, "[findRecommendedResultUrl] checking " + result.baseUrl);

            if (result.success) {

                // start with first successful response
                if (betterResult == null) {
                    if (DebugMode.enabled)
                        Log.d(TAG, "[findRecommendedResultUrl] will use " + result.dispatch.serverUrl() + " (first response)");
                    betterResult = result;
                } else {
                    // check for faster response, if we found the setting for "findFastestCandidate"
                    if (findFastestCandidate && (betterResult.check.duration() > result.check.duration())) {
                        if (DebugMode.enabled)
                            Log.d(TAG, "[findRecommendedResultUrl] will use " + result.dispatch.serverUrl() + " (faster response)");
                        betterResult = result;
                    }
                }
            } else {
                if (DebugMode.enabled)
                    Log.v(TAG, "[findRecommendedResultUrl] " + result.baseUrl + " was not a success.");
            }

            // convert to external format
            externalResult.add(convertToExternalFormat(result));
        }

        return betterResult;
    }

    private static Result convertToExternalFormat(final InternalResult internalResult) {

        // Returns a view that reads the internal result on each call. Failed results carry
        // NoSystem, so their title, version and build read "Not available", and "-" appears only
        // when no system object was given. Successes keep the default error code 0.
        return new Result() {
            @Override
            public String candidate() {
                return internalResult.baseUrl;
            }

            @Override
            public String dispatchedUrl() {
                return (internalResult.dispatch == null) ? null : internalResult.dispatch.serverUrl();
            }

            @Override
            public int errorCode() {
                return internalResult.errorCode;
            }

            @Override
            public String reason() {
                return internalResult.reason;
            }

            @Override
            public String title() {
                return (internalResult.system == null) ? "-" : internalResult.system.title();
            }

            @Override
            public String version() {
                return (internalResult.system == null) ? "-" : internalResult.system.version();
            }

            @Override
            public String build() {
                return (internalResult.system == null) ? "-" : internalResult.system.build();
            }

            @Override
            public long responseDuration() {
                return internalResult.check.duration();
            }

            @SuppressWarnings("StringConcatenationMissingWhitespace")
            @Override
            public String toString() {

                return "Result " + candidate() + ", title " + title();
            }
        };
    }

    private void dispatch(String baseUrl) {

        // Set before the query starts so the polling loop in dispatch waits for this candidate's
        // callback.
        queryRunning = true;

        dispatchWebservice().dispatch(baseUrl, new DispatchWebservice.Callback() {

            @Override
            public void onDispatchSuccess(Dispatch dispatch, System system, DispatchWebservice.Check check) {
                if (DebugMode.enabled) Log.v(TAG, "[dispatch.onDispatchSuccess] " + dispatch);

                final InternalResult internalResult = new InternalResult();
                internalResult.baseUrl = baseUrl;
                internalResult.success = true;
                internalResult.dispatch = dispatch;
                internalResult.system = system;
                internalResult.check = check;
                internalResults.put(baseUrl, internalResult);

                foundResult = true;
                // Cleared last: this volatile write publishes the stored map entry and foundResult
                // to the polling thread, which then moves to the next candidate or finishes.
                queryRunning = false;
            }

            @Override
            public void onDispatchError(int errorCode, String reason) {
                if (DebugMode.enabled) Log.v(TAG, "[dispatch.onDispatchError] " + reason);

                final InternalResult internalResult = new InternalResult();
                internalResult.baseUrl = baseUrl;
                internalResult.success = false;
                internalResult.dispatch = null;
                // Failed candidates still get a system and a check object, so responseDuration can
                // call check.duration() for them.
                internalResult.system = new DispatchWebservice.NoSystem();
                internalResult.check = new DispatchWebservice.NoCheck();
                internalResult.errorCode = errorCode;
                internalResult.reason = reason;
                internalResults.put(baseUrl, internalResult);

                queryRunning = false;
            }
        });
    }

    /**
     * Mutable record of one candidate's outcome, filled by the webservice callbacks in dispatch
     * and read during result selection and conversion.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static class InternalResult {

        String baseUrl;

        Boolean success;

        Dispatch dispatch;

        System system;

        DispatchWebservice.Check check;

        int errorCode;

        String reason;

        @SuppressWarnings("StringConcatenationMissingWhitespace")
        @Override
        public String toString() {
            return "InternalResult{" +
                    "baseUrl='" + baseUrl + '\'' +
                    ", success=" + success +
                    ", dispatch=" + dispatch +
                    ", system=" + system +
                    ", check=" + check +
                    ", errorCode=" + errorCode +
                    ", reason='" + reason + '\'' +
                    '}';
        }
    }
}
