/*
 * Adapts a Retrofit callback for a paged list reply into one ListLoadedCallback call. With the
 * body-code flag on, which is the default, onResponse accepts only a 2xx reply whose body code
 * passes consideredSuccessfulResponseCode. It routes to processSuccess or processFailure, which
 * hand off to the overridable notifySuccess and notifyFailure. With the flag off, both Retrofit
 * callbacks go to onCompletion, which judges by HTTP status alone. Unless the wrapped callback is
 * null, each path calls onList once with a Result from Result.Builder and a ListResponseInfo from
 * responseDetails. The info carries the body's limit, offset and size on success and zeros
 * otherwise.
 */
package com.melvitra.support.webservices.v2.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.melvitra.support.webservices.ApiListResponse;
import com.melvitra.support.webservices.ApiModel;
import com.melvitra.support.webservices.ApiResponse;
import com.melvitra.support.webservices.v2.ListLoadedCallback;
import com.melvitra.support.webservices.v2.domain.Item;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListResponseCallback<ItemInterface extends Item, ApiModelType extends ApiModel> extends MelvitraResponseCallback implements Callback<ApiListResponse<ApiModelType>> {
    /**
     * May be null, in which case no path notifies anyone.
     */
    private final ListLoadedCallback<ItemInterface> listLoadedCallback;


    public ListResponseCallback(ListLoadedCallback<ItemInterface> listLoadedCallback) {
        // The short form turns the body-code check on.
        this(true, listLoadedCallback);
    }

    public ListResponseCallback(boolean useMelvitraStatusCode, ListLoadedCallback<ItemInterface> listLoadedCallback) {
        super(useMelvitraStatusCode);
        this.listLoadedCallback = listLoadedCallback;
    }

    /**
     * Final, so subclasses change behaviour through consideredSuccessful, notifySuccess and
     * notifyFailure rather than through this dispatch.
     */
    @Override
    public final void onResponse(@NonNull Call<ApiListResponse<ApiModelType>> call, @NonNull Response<ApiListResponse<ApiModelType>> response) {
        if (useMelvitraStatusCode()) {
            // An HTTP 200 reply with body code 500 is routed to processFailure, as is any non-2xx
            // or bodiless reply.
            if (consideredSuccessful(response)) {
                processSuccess(call, response);
            } else {
                processFailure(call, response, null);
            }
        } else {
            onCompletion(call, response, null);
        }
    }

    @Override
    public final void onFailure(@NonNull Call<ApiListResponse<ApiModelType>> call, @NonNull Throwable t) {
        if (useMelvitraStatusCode()) {
            // Transport errors carry no Response; processFailure then reports codes of 0 and the
            // throwable's message, while onCompletion reports -1.
            processFailure(call, null, t);
        } else {
            onCompletion(call, null, t);
        }
    }

    /**
     * HTTP-only handling; every failure branch passes paging values of 0, so limit, offset and
     * size read 0 on any failed info.
     */
    private void onCompletion(@NonNull Call<ApiListResponse<ApiModelType>> call, @Nullable Response<ApiListResponse<ApiModelType>> response, @Nullable Throwable t) {
        if (listLoadedCallback == null) return;

        if (response != null) {
            // A 2xx reply with no body, such as a 204, falls to the error branch.
            if (response.isSuccessful() && response.body() != null) {
                Result.Builder<ItemInterface, ApiModelType> builder = new Result.Builder<ItemInterface, ApiModelType>()
                        .withList(response);
                // The envelope's limit, offset and size feed pageSize, pageIndex and overallSize,
                // in that order.
                ListLoadedCallback.ListResponseInfo info = responseDetails(
                        response.code(),
                        response.body().code(),
                        response.body().message(),
                        response.body().limit(),
                        response.body().offset(),
                        response.body().size()
                );
                listLoadedCallback.onList(builder.listResult().result(), info);
            } else {
                int httpStatusCode = response.code();
                // These remain 0 and empty if there is no error body or it parses to null.
                int melvitraStatusCode = 0;
                String errorMessage = "";

                try {
                    ApiResponse errorResponse = response.errorBody() != null ? new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class) : null;

                    if (errorResponse != null) {
                        errorMessage = errorResponse.message();
                        melvitraStatusCode = errorResponse.code();
                    }
                } catch (Exception e) {
                    // A parse failure leaves the code at 0 and replaces the message with a fixed
                    // text.
                    e.printStackTrace();
                    errorMessage = "Unable to parse response body";
                    melvitraStatusCode = 0;
                }

                // The builder gets the HTTP code here; notifyFailure instead prefers a non-zero
                // body code.
                listLoadedCallback.onList(
                        new Result.Builder<ItemInterface, ApiModelType>()
                                .withError(httpStatusCode, errorMessage)
                                .listResult()
                                .result(),
                        responseDetails(httpStatusCode, melvitraStatusCode, errorMessage, 0, 0, 0)
                );
            }
        } else {
            // No response means a transport failure: both codes are -1, and the message is the
            // throwable's, or empty without one.
            listLoadedCallback.onList(
                    new Result.Builder<ItemInterface, ApiModelType>()
                            .withError(-1, t != null ? t.getMessage() : "")
                            .listResult()
                            .result(),
                    responseDetails(-1, -1, t != null ? t.getMessage() : "", 0, 0, 0)
            );
        }
    }

    /**
     * Overridable rule; by default a 2xx HTTP code, a non-null body and body code 200 are all
     * required.
     */
    protected boolean consideredSuccessful(@NonNull Response<ApiListResponse<ApiModelType>> response) {
        return response.isSuccessful() && response.body() != null && consideredSuccessfulResponseCode(response.body().code());
    }

    private void processSuccess(@NonNull Call<ApiListResponse<ApiModelType>> call, @NonNull Response<ApiListResponse<ApiModelType>> response) {
        notifySuccess(listLoadedCallback, call, response);
    }

    private void processFailure(@NonNull Call<ApiListResponse<ApiModelType>> call, @Nullable Response<ApiListResponse<ApiModelType>> response, @Nullable Throwable t) {
        // Absent parts default to 0, so a transport failure reports http 0 and body code 0.
        int httpStatusCode = response != null ? response.code() : 0;
        int melvitraStatusCode = response != null && response.body() != null ? response.body().code() : 0;
        // A non-2xx reply has no body, so its message comes from the error body; "No error"
        // appears only when neither exists.
        String errorMessage = response != null
                ? response.body() != null
                    ? response.body().message()
                    : response.errorBody() != null
                        ? errorMessage(response.errorBody())
                        : "No error"
                : t != null ? t.getMessage() : "";
        notifyFailure(listLoadedCallback, httpStatusCode, melvitraStatusCode, errorMessage, call, response, t);
    }

    /**
     * Assumes a non-null body, which consideredSuccessful guarantees before processSuccess calls
     * this; the paging values come from the body envelope.
     */
    protected void notifySuccess(ListLoadedCallback<ItemInterface> caller, Call<ApiListResponse<ApiModelType>> call, Response<ApiListResponse<ApiModelType>> response) {
        if (caller == null) return;

        Result.Builder<ItemInterface, ApiModelType> builder = new Result.Builder<ItemInterface, ApiModelType>()
                .withList(response);
        ListLoadedCallback.ListResponseInfo info = responseDetails(
                response.code(),
                response.body().code(),
                response.body().message(),
                response.body().limit(),
                response.body().offset(),
                response.body().size()
        );
        caller.onList(builder.listResult().result(), info);
    }

    /**
     * The result's error code is the body code if non-zero, else the HTTP code; http 200 with body
     * code 403 gives 403, and http 502 with no body gives 502. Paging values are reported as 0.
     */
    protected void notifyFailure(ListLoadedCallback<ItemInterface> caller, int httpStatusCode, int melvitraStatusCode, String errorMessage, Call<ApiListResponse<ApiModelType>> call, Response<ApiListResponse<ApiModelType>> response, Throwable t) {
        if (caller == null) return;

        caller.onList(
                new Result.Builder<ItemInterface, ApiModelType>()
                        .withError(melvitraStatusCode != 0 ? melvitraStatusCode : httpStatusCode, errorMessage)
                        .listResult()
                        .result(),
                responseDetails(httpStatusCode, melvitraStatusCode, errorMessage, 0, 0, 0)
        );
    }

    /**
     * Performs the success path's list conversion but returns the builder's list result as is,
     * without calling result() and without building response info.
     */
    protected Result.ListResult<ItemInterface> getItemInterfaceListResult(@NonNull Response<ApiListResponse<ApiModelType>> response) {
        Result.Builder<ItemInterface, ApiModelType> builder = new Result.Builder<ItemInterface, ApiModelType>()
                .withList(response);
        return builder.listResult();
    }

    /**
     * The parameters map onto the interface: limit returns pageSize, offset and pageIndex return
     * pageIndex, size returns overallSize. Example: (200, 200, "", 20, 40, 95) yields limit 20,
     * offset 40, size and overallSize 95.
     */
    protected ListLoadedCallback.ListResponseInfo responseDetails(int httpStatusCode, int melvitraStatusCode, String errorMessage, int pageSize, int pageIndex, int overallSize) {
        // The values are captured once; only success and the reported body code depend on the
        // flag, which is read at call time.
        return new ListLoadedCallback.ListResponseInfo() {
            @Override
            public int size() {
                return overallSize;
            }

            @Override
            public int limit() {
                return pageSize;
            }

            @Override
            public int offset() {
                return pageIndex;
            }

            @Override
            public int pageIndex() {
                return pageIndex;
            }

            @Override
            public int pageSize() {
                return pageSize;
            }

            @Override
            public int overallSize() {
                return overallSize;
            }

            @Override
            public int httpStatusCode() {
                return httpStatusCode;
            }

            @Override
            public int melvitraStatusCode() {
                // With the flag off, this reports the HTTP code in place of the body code; http
                // 404 with error-body code 7 reports 404.
                return useMelvitraStatusCode() ? melvitraStatusCode : httpStatusCode;
            }

            @Override
            public String errorMessage() {
                return errorMessage;
            }

            @Override
            public boolean isSuccessful() {
                if (useMelvitraStatusCode()) {
                    // With the flag on, success needs a 2xx HTTP code and a body code that
                    // consideredSuccessfulResponseCode accepts, so 200/200 succeeds and 200/500
                    // fails; with the flag off, any 2xx succeeds.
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
                if (useMelvitraStatusCode()) {
                    return "Response meta information"
                            + "\n -> http " + httpStatusCode
                            + "\n -> melvitra " + melvitraStatusCode
                            + "\n -> message " + errorMessage;
                } else {
                    // Zero paging values are omitted, so an error info shows only the HTTP line
                    // and the message.
                    return "ListResponse"
                            + "\n -> http: " + httpStatusCode
                            + (errorMessage != null ? "\n -> message: " + errorMessage : "")
                            + (pageSize != 0 ? "\n -> limit: " + pageSize : "")
                            + (pageIndex != 0 ? "\n -> offset: " + pageIndex : "")
                            + (overallSize != 0 ? "\n -> size: " + overallSize : "");
                }
            }
        };
    }

}
