/*
 * Adapts a Retrofit callback for a status-only reply into a PlainLoadedCallback call, reporting
 * codes and a message but no payload. With the body-code flag on, which is the default, onResponse
 * routes through consideredSuccessful to notifySuccess or notifyFailure. With the flag off,
 * onResponse builds the info inline from the body or the parsed error body. onFailure goes to
 * notifyFailure whichever way the flag is set.
 */
package com.melvitra.support.webservices.v2.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.melvitra.support.webservices.ApiResponse;
import com.melvitra.support.webservices.v2.PlainLoadedCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlainResponseCallback extends MelvitraResponseCallback implements Callback<ApiResponse> {
    private final PlainLoadedCallback plainLoadedCallback;

    public PlainResponseCallback(PlainLoadedCallback plainLoadedCallback) {
        // The short form turns the body-code check on.
        this(true, plainLoadedCallback);
    }

    public PlainResponseCallback(boolean useMelvitraStatusCode, PlainLoadedCallback plainLoadedCallback) {
        super(useMelvitraStatusCode);
        this.plainLoadedCallback = plainLoadedCallback;
    }

    @Override
    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
        // A 2xx reply passes only if its body is present with a code that
        // consideredSuccessfulResponseCode accepts; otherwise notifyFailure reports it.
        if (useMelvitraStatusCode()) {
            if (consideredSuccessful(response)) {
                processSuccess(call, response);
            } else {
                processFailure(call, response, null);
            }
        } else {
            int httpStatusCode = response.code();

            // HTTP-only path: the body is read even on success, so a success info can carry the
            // body's message text.
            if (response.isSuccessful()) {
                String errorMessage = "";
                int melvitraStatusCode = 0;

                try {
                    ApiResponse apiResponse = response.body();
                    if (apiResponse != null) {
                        errorMessage = apiResponse.message();
                        melvitraStatusCode = apiResponse.code();
                    }
                } catch (Exception e) {
                    errorMessage = "Unable to parse response body " + e.getMessage();
                }

                plainLoadedCallback.onLoaded(createResponseInfo(httpStatusCode, melvitraStatusCode, errorMessage));
            } else {
                String errorMessage = "";
                // Starts at -1 rather than 0; with the flag off, melvitraStatusCode() still
                // reports the HTTP code.
                int melvitraStatusCode = -1;

                try {
                    ApiResponse errorResponse = response.errorBody() != null ? new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class) : null;

                    if (errorResponse != null) {
                        errorMessage = errorResponse.message();
                        melvitraStatusCode = errorResponse.code();
                    }
                } catch (Exception e) {
                    // Non-JSON error content keeps the HTTP code and appends the exception's
                    // message to a fixed text.
                    errorMessage = "Unable to parse response body " + e.getMessage();
                }

                plainLoadedCallback.onLoaded(createResponseInfo(httpStatusCode, melvitraStatusCode, errorMessage));
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
        // Independent of the flag: the info is built from http -1, body code 0 and the throwable's
        // message.
        processFailure(call, null, t);
    }

    /**
     * With the flag off this reduces to Retrofit's 2xx test; onResponse calls it only with the
     * flag on.
     */
    protected boolean consideredSuccessful(@NonNull Response<ApiResponse> response) {
        if (useMelvitraStatusCode()) {
            return response.isSuccessful() && response.body() != null && consideredSuccessfulResponseCode(response.body().code());
        } else {
            return response.isSuccessful();
        }
    }

    private void processSuccess(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
        notifySuccess(plainLoadedCallback, response);
    }

    private void processFailure(@NonNull Call<ApiResponse> call, @Nullable Response<ApiResponse> response, @Nullable Throwable t) {
        notifyFailure(plainLoadedCallback, response, t);
    }

    /**
     * Accepts a null response or body, reporting http -1 or body code 0 with an empty message; on
     * the built-in path the body is always present.
     */
    protected void notifySuccess(@NonNull PlainLoadedCallback caller, @Nullable Response<ApiResponse> response) {
        ApiResponse apiResponse = response != null ? response.body() : null;
        int httpStatusCode = response != null ? response.code() : -1;
        int melvitraStatusCode = 0;
        String errorMessage = "";
        if (apiResponse != null) {
            melvitraStatusCode = apiResponse.code();
            errorMessage = apiResponse.message();
        }
        caller.onLoaded(createResponseInfo(httpStatusCode, melvitraStatusCode, errorMessage));
    }

    /**
     * Uses the body if present, otherwise the throwable's message. The error body is never read,
     * so a non-2xx reply, whose body Retrofit leaves null, reports code 0 and an empty message.
     */
    protected void notifyFailure(@NonNull PlainLoadedCallback caller, @Nullable Response<ApiResponse> response, @Nullable Throwable t) {
        int httpStatusCode = response != null ? response.code() : -1;
        ApiResponse apiResponse = response != null ? response.body() : null;
        int melvitraStatusCode = 0;
        String errorMessage = "";
        if (apiResponse != null) {
            melvitraStatusCode = apiResponse.code();
            errorMessage = apiResponse.message();
        } else if (t != null) {
            errorMessage = t.getMessage();
        }
        caller.onLoaded(createResponseInfo(httpStatusCode, melvitraStatusCode, errorMessage));
    }

    /**
     * Captures the values; the reported body code, success flag and text are worked out from the
     * flag at each call.
     */
    private PlainLoadedCallback.PlainResponseInfo createResponseInfo(int httpStatusCode, int melvitraStatusCode, String errorMessage) {
        return new PlainLoadedCallback.PlainResponseInfo() {
            @Override
            public int httpStatusCode() {
                return httpStatusCode;
            }

            @Override
            public int melvitraStatusCode() {
                // With the flag off, this returns the HTTP code instead.
                return useMelvitraStatusCode() ? melvitraStatusCode : httpStatusCode;
            }

            public Integer status() {
                return melvitraStatusCode;
            }

            @Override
            public String errorMessage() {
                // A null message, such as from a throwable without one, becomes empty text.
                return errorMessage != null ? errorMessage : "";
            }

            @Override
            public boolean isSuccessful() {
                if (useMelvitraStatusCode()) {
                    // With the flag on, both codes must equal 200 exactly, so http 201 with body
                    // code 200 fails; with the flag off, any 2xx passes.
                    return httpStatusCode == 200 && melvitraStatusCode == 200;
                } else {
                    return httpStatusCode >= 200 && httpStatusCode < 300;
                }
            }

            @Override
            public boolean failed() {
                return !isSuccessful();
            }

            @NonNull
            @Override
            public String toString() {
                if (useMelvitraStatusCode()) {
                    return "Response meta information"
                            + "\n -> http " + httpStatusCode
                            + "\n -> melvitra " + melvitraStatusCode
                            + "\n -> message " + errorMessage;
                } else {
                    return "StatusResponse"
                            + "\n -> http: " + httpStatusCode
                            + (errorMessage != null ? "\n -> message: " + errorMessage : "");
                }
            }
        };
    }
}
