/*
 * Adapts a Retrofit callback for a single-item reply into one DetailLoadedCallback call. The flag
 * passed to the base class picks one of two paths. With the flag on, onResponse checks both the
 * HTTP code and the code inside the body, then routes to processSuccess or processFailure, which
 * hand off to the overridable notifySuccess and notifyFailure. With the flag off, onResponse and
 * onFailure both go to onCompletion, which judges by HTTP status alone. Unless the wrapped
 * callback is null, every path ends in one onItem call carrying a Result built through
 * Result.Builder and an info object from responseDetails.
 */
package com.melvitra.support.webservices.v2.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.melvitra.support.webservices.ApiDetailResponse;
import com.melvitra.support.webservices.ApiModel;
import com.melvitra.support.webservices.ApiResponse;
import com.melvitra.support.webservices.v2.DetailLoadedCallback;
import com.melvitra.support.webservices.v2.domain.Item;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailResponseCallback<ItemInterface extends Item, ApiModelType extends ApiModel> extends MelvitraResponseCallback  implements Callback<ApiDetailResponse<ApiModelType>> {
    /**
     * May be null; every notifying method checks it and then delivers nothing.
     */
    private final DetailLoadedCallback<ItemInterface> detailLoadedCallback;

    public DetailResponseCallback(DetailLoadedCallback<ItemInterface> detailLoadedCallback) {
        // Defaults to HTTP-status-only handling, whereas the short constructors of the list and
        // plain callbacks turn the body code on.
        this(false, detailLoadedCallback);
    }

    public DetailResponseCallback(boolean useMelvitraStatusCode, DetailLoadedCallback<ItemInterface> detailLoadedCallback) {
        super(useMelvitraStatusCode);
        this.detailLoadedCallback = detailLoadedCallback;
    }

    @Override
    public void onResponse(@NonNull Call<ApiDetailResponse<ApiModelType>> call, Response<ApiDetailResponse<ApiModelType>> response) {
        // Success here also needs the body's own code to pass consideredSuccessfulResponseCode, so
        // an HTTP 200 reply with body code 404 goes to processFailure.
        if (useMelvitraStatusCode()) {
            if (consideredSuccessful(response)) {
                processSuccess(call, response);
            } else {
                // Non-2xx replies, bodiless replies and rejected body codes all land here, with no
                // throwable.
                processFailure(call, response, null);
            }
        } else {
            onCompletion(call, response, null);
        }
    }

    @Override
    public void onFailure(@NonNull Call<ApiDetailResponse<ApiModelType>> call, Throwable t) {
        // Transport failures have no Response, so the failure path gets null and falls back to the
        // throwable's message.
        if (useMelvitraStatusCode()) {
            processFailure(call, null, t);
        } else {
            onCompletion(call, null, t);
        }
    }

    /**
     * HTTP-only handling: a missing response reports -1 for both codes, a 2xx reply with a body
     * reports the item, and anything else reads the error body for its code and message.
     */
    private void onCompletion(@NonNull Call<ApiDetailResponse<ApiModelType>> call, @Nullable Response<ApiDetailResponse<ApiModelType>> response, @Nullable Throwable t) {
        if (detailLoadedCallback == null) return;

        if (response == null) {
            detailLoadedCallback.onItem(
                    new Result.Builder<ItemInterface, ApiModelType>()
                            .withError(-1, t != null ? t.getMessage() : "")
                            .singleResult()
                            .result(),
                    responseDetails(-1, -1, t != null ? t.getMessage() : "")
            );

            return;
        }

        // A 2xx reply with no body, such as a 204, drops to the error branch below and is reported
        // as a failure.
        if (response.isSuccessful() && response.body() != null) {
            Result.Builder<ItemInterface, ApiModelType> builder = new Result.Builder<ItemInterface, ApiModelType>()
                    .withDetail(response);
            DetailLoadedCallback.DetailResponseInfo info = responseDetails(
                    response.code(),
                    response.body().code(),
                    response.body().message()
            );
            detailLoadedCallback.onItem(builder.singleResult().result(), info);
        } else {
            int httpStatusCode = response.code();
            // Stays 0, and the message stays empty, when there is no error body or Gson yields
            // null for it, as it does for an empty body.
            int melvitraStatusCode = 0;
            String errorMessage = "";

            try {
                ApiResponse errorResponse = response.errorBody() != null ? new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class) : null;

                if (errorResponse != null) {
                    errorMessage = errorResponse.message();
                    melvitraStatusCode = errorResponse.code();
                }
            } catch (Exception e) {
                // Non-JSON error content lands here; the HTTP code is kept and the message is
                // replaced by a fixed text.
                e.printStackTrace();
                errorMessage = "Unable to parse response body";
            }
            // Here the error code handed to the builder is the HTTP code, whereas notifyFailure
            // prefers the body code.
            detailLoadedCallback.onItem(
                    new Result.Builder<ItemInterface, ApiModelType>()
                            .withError(httpStatusCode, errorMessage)
                            .singleResult()
                            .result(),
                    responseDetails(httpStatusCode, melvitraStatusCode, errorMessage)
            );
        }
    }

    /**
     * Overridable; by default the HTTP code must be 2xx, the body must be present and its code
     * must be exactly 200.
     */
    protected boolean consideredSuccessful(@NonNull Response<ApiDetailResponse<ApiModelType>> response) {
        return response.isSuccessful() && response.body() != null && consideredSuccessfulResponseCode(response.body().code());
    }

    private void processSuccess(@NonNull Call<ApiDetailResponse<ApiModelType>> call, @NonNull Response<ApiDetailResponse<ApiModelType>> response) {
        notifySuccess(detailLoadedCallback, call, response);
    }

    private void processFailure(@NonNull Call<ApiDetailResponse<ApiModelType>> call, @Nullable Response<ApiDetailResponse<ApiModelType>> response, @Nullable Throwable t) {
        // Missing parts become 0; with no response both codes are 0, so notifyFailure passes 0 to
        // withError, not the -1 of the HTTP-only path.
        int httpStatusCode = response != null ? response.code() : 0;
        int melvitraStatusCode = response != null && response.body() != null ? response.body().code() : 0;
        // Prefers the body message, then the error body's message, then "No error"; with no
        // response the message is the throwable's.
        String errorMessage = response != null ? response.body() != null ? response.body().message() : response.errorBody() != null ? errorMessage(response.errorBody()) : "No error" : t != null ? t.getMessage() : "";
        notifyFailure(detailLoadedCallback, httpStatusCode, melvitraStatusCode, errorMessage, call, response, t);
    }

    /**
     * Precondition: response.body() is non-null, which consideredSuccessful ensures on the
     * built-in path; the body's code and message fill the info.
     */
    protected void notifySuccess(DetailLoadedCallback<ItemInterface> caller, Call<ApiDetailResponse<ApiModelType>> call, Response<ApiDetailResponse<ApiModelType>> response) {
        if (caller == null) return;

        Result.Builder<ItemInterface, ApiModelType> builder = new Result.Builder<ItemInterface, ApiModelType>()
                .withDetail(response);
        DetailLoadedCallback.DetailResponseInfo info = responseDetails(
                response.code(),
                response.body().code(),
                response.body().message()
        );
        caller.onItem(builder.singleResult().result(), info);
    }

    /**
     * The result's error code is the body code when non-zero, else the HTTP code; http 200 with
     * body code 404 gives 404, and http 500 with no body gives 500.
     */
    protected void notifyFailure(DetailLoadedCallback<ItemInterface> caller, int httpStatusCode, int melvitraStatusCode, String errorMessage, Call<ApiDetailResponse<ApiModelType>> call, Response<ApiDetailResponse<ApiModelType>> response, Throwable t) {
        if (caller == null) return;

        caller.onItem(
                new Result.Builder<ItemInterface, ApiModelType>()
                        .withError(melvitraStatusCode != 0 ? melvitraStatusCode : httpStatusCode, errorMessage)
                        .singleResult()
                        .result(),
                responseDetails(httpStatusCode, melvitraStatusCode, errorMessage)
        );
    }

    /**
     * Captures the three values; success is recomputed from them, using the flag, on each
     * isSuccessful() call.
     */
    private DetailLoadedCallback.DetailResponseInfo responseDetails(int httpStatusCode, int melvitraStatusCode, String errorMessage) {
        return new DetailLoadedCallback.DetailResponseInfo() {
            @Override
            public int httpStatusCode() {
                return httpStatusCode;
            }

            @Override
            public int melvitraStatusCode() {
                // Returned as passed, even with the flag off, unlike the list and plain infos.
                return melvitraStatusCode;
            }

            @Override
            public String errorMessage() {
                return errorMessage;
            }

            @Override
            public boolean isSuccessful() {
                // With the body code in use, the HTTP code must be 2xx and the body code one that
                // consideredSuccessfulResponseCode accepts; otherwise any 2xx HTTP code counts.
                if (useMelvitraStatusCode()) {
                    return httpStatusCode >= 200 && httpStatusCode < 300 && consideredSuccessfulResponseCode(melvitraStatusCode);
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
                // With the body code in use, this returns Object's default text for the anonymous
                // class rather than the field summary.
                if (useMelvitraStatusCode()) {
                    return super.toString();
                } else {
                    return "DetailResponse"
                            + "\n -> http: " + httpStatusCode
                            + (errorMessage != null ? "\n -> message: " + errorMessage : "");
                }
            }
        };
    }
}
