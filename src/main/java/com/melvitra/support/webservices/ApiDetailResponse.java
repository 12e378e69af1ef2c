package com.melvitra.support.webservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.melvitra.support.webservices.v2.DetailResponse;

/**
 * {@link ApiResponse} implementation to respresent a single item response (aka single value/detail response).
 * <p>
 * Example:
 * <pre>
 * {
 *   "statuscode": 200,
 *   "errormessage": "OK",
 *   "response_type": 1,
 *   "detailresponse": {
 *     "itemid": 1011,
 *     "type": 2,
 *     "id": 80,
 *     "title": "Element 1",
 *     "imageurl": "http:\/\/lorempixel.com\/9999\/9999\/city\/2"
 *   }
 * }
 * <p>
 *
 * @param <T> the parsed result as {@link ApiModel}.
 */
public final class ApiDetailResponse<T extends ApiModel> extends ApiResponse implements DetailResponse<T> {

    /**
     * Gson reads either "detailresponse" or "detail" into this field and fills in the model's own
     * fields.
     */
    @Expose
    @SerializedName(value = "detailresponse", alternate = "detail")
    @Since(1.0)
    private T detail;

    public ApiDetailResponse() {
        super();
    }

    /**
     * Null when the payload has neither key.
     */
    @Override
    public T detail() {
        return detail;
    }

    @Override
    public String toString() {
        return "ApiDetailResponse{" +
                "detail=" + detail +
                '}';
    }
}
