/*
 * Gson-mapped list response where items, an overall size and paging limit and offset sit beside
 * the inherited status fields. Each getter replaces a missing or null value with a fixed default,
 * so callers get plain ints and a non-null list. Package-private test helpers set fields directly.
 */
package com.melvitra.support.webservices;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.melvitra.support.webservices.v2.ListResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * {@link ApiResponse} implementation to respresent a response that has multiple items.
 * <p>
 * Example:
 * <pre>
 * {
 *   "statuscode": 200,
 *   "errormessage": "OK",
 *   "response_type": 1,
 *   "overallsize": 5,
 *   "listresponse": [
 *     {
 *       "itemid": 10,
 *       "type": 1,
 *       "title": "Category 1",
 *       "imageurl": "http:\/\/lorempixel.com\/9999\/9999\/city\/1",
 *       "frontpagedisplay": true
 *     },
 *     {
 *       "itemid": 20,
 *       "type": 1,
 *       "title": "Category 2",
 *       "imageurl": "http:\/\/lorempixel.com\/9999\/9999\/city\/2",
 *       "frontpagedisplay": true
 *     }
 *   ]
 * }
 * <p>
 *
 * @param <T> the parsed result as {@link ApiModel}.
 */
public class ApiListResponse<T extends ApiModel> extends ApiResponse implements ListResponse<T> {

    @SerializedName("overallsize")
    @Expose
    private Integer size;

    @SerializedName(value = "listresponse", alternate = "list")
    @Expose
    private T[] listresponse;

    @SerializedName("limit")
    @Since(2.1)
    private Integer limit;

    @SerializedName("offset")
    @Since(2.1)
    private Integer offset;

    /**
     * These defaults hold when a key is absent from the JSON, since Gson builds the object with
     * this constructor and only overwrites fields it finds: size -1 marks an unknown total, limit
     * and offset start at 0.
     */
    public ApiListResponse() {
        super();
        size = -1;
        limit = 0;
        offset = 0;
    }

    @Override
    @NonNull
    public final List<T> list() {
        // Arrays.asList gives a fixed-size view over the parsed array, so add or remove throws; a
        // missing listresponse key yields an empty list instead of null.
        return listresponse == null ? Collections.<T>emptyList() : Arrays.asList(listresponse);
    }

    @Override
    public int size() {
        // A JSON null for overallsize overrides the constructor default, so it is mapped back to
        // -1 here.
        return size == null ? -1 : size;
    }

    @Override
    public int limit() {
        return limit == null ? 0 : limit;
    }

    @Override
    public int offset() {
        return offset == null ? 0 : offset;
    }

    @NonNull
    @Override
    public String toString() {
        return "ApiListResponse{" +
                "type=" + type() +
                ", statuscode=" + code() +
                ", listresponse=" + list() +
                ", size=" + size +
                '}';
    }

    // region TEST
    @VisibleForTesting
    void testList(List<T> items) {
        this.listresponse = items.toArray((T[]) new ApiModel[]{});
    }

    @VisibleForTesting
    void testNullValues() {
        this.limit = null;
        this.offset = null;
    }

    @VisibleForTesting
    void testZeroValues() {
        this.limit = 0;
        this.offset = 0;
    }
//endregion
}
