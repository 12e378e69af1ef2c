/*
 * Runs the v2 list, detail and plain response callbacks over Retrofit calls with a Gson converter,
 * mostly against the shared stub server. Each callback turns the response envelope into items and
 * an info object, which the test captures through arrays or lists. AppHost.idle then lets the
 * server answer and the main looper deliver. One test replaces the network with an OkHttp
 * interceptor that makes up a JSON page, to check where limit, offset and size come from. Others
 * check that errors reach the callbacks with the HTTP status and the server's message, and what
 * the plain callback reports for a success, for a backend status code and for a transport failure.
 */
package com.melvitra.support.webservices.v2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiDetailResponse;
import com.melvitra.support.webservices.ApiListResponse;
import com.melvitra.support.webservices.ApiModel;
import com.melvitra.support.webservices.ApiResponse;
import com.melvitra.support.webservices.v2.ListLoadedCallback;
import com.melvitra.support.webservices.v2.PlainLoadedCallback;
import com.melvitra.support.webservices.v2.domain.Item;
import com.zalledor.ticket.wien.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/** The v2 callbacks on the stub backend's replies; /nothing is answered with HTTP 404 and an envelope. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {

    /**
     * Minimal model that maps a single JSON field, enough to see the item's data arrive.
     */
    static final class Category extends ApiModel implements Item {
        @SerializedName("name")
        String name;
    }

    static final class Status extends ApiModel implements Item {
        @SerializedName("status_text")
        String text;
    }

    /**
     * Relative paths resolve against the base path /eventalarm/api/v1/. A path with a leading
     * slash, such as /nothing, replaces that base path and goes to the server's root.
     */
    interface Backend {
        @GET("category")
        Call<ApiListResponse<Category>> categories();

        @GET("/nothing")
        Call<ApiListResponse<Category>> missingList();

        @GET("status")
        Call<ApiDetailResponse<Status>> status();

        @GET("/nothing")
        Call<ApiDetailResponse<Status>> missingDetail();

        @GET("test")
        Call<ApiResponse> test();

        @GET("account/profile")
        Call<ApiResponse> profile();
    }

    /**
     * Takes a port so that a test can aim at port 1, where nothing answers.
     */
    private static Backend backend(int port) {
        return new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/eventalarm/api/v1/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(Backend.class);
    }

    private final Backend backend = backend(AppHost.server().port());

    @Test
    public void envelopesTurnIntoItemsAndInfo() {
        List<Category> categories = new ArrayList<>();
        ListLoadedCallback.ListResponseInfo[] listInfo = new ListLoadedCallback.ListResponseInfo[1];
        Status[] status = new Status[1];
        backend.categories().enqueue(new ListResponseCallback<Category, Category>((items, info) -> {
            categories.addAll(items);
            listInfo[0] = info;
        }));
        backend.status().enqueue(new DetailResponseCallback<Status, Status>((item, info) -> status[0] = item));
        AppHost.idle();

        assertTrue(listInfo[0].isSuccessful());
        assertTrue(categories.size() > 1);
        // overallSize equals the number of items received, so the stub returns every category on
        // one page.
        assertEquals(categories.size(), listInfo[0].overallSize());
        assertTrue(categories.get(0).name.length() > 0);
        assertTrue(status[0].text.endsWith("events near you"));
    }

    @Test
    public void aPageCarriesTheLimitAndOffsetTheServerAnswered() throws IOException {
        // The interceptor answers every call itself, so the host in the base URL below is never
        // contacted.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new okhttp3.Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"),
                        "{\"statuscode\":200,\"limit\":3,\"offset\":6,\"overallsize\":9,\"listresponse\":[]}"))
                .build()).build();
        Backend paged = new Retrofit.Builder().baseUrl("http://127.0.0.1/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(Backend.class);
        ListLoadedCallback.ListResponseInfo[] info = new ListLoadedCallback.ListResponseInfo[1];
        paged.categories().enqueue(new ListResponseCallback<Category, Category>((items, i) -> info[0] = i));
        AppHost.idle();

        // size() reports the overallsize of 9 even though the list in the answer is empty.
        assertEquals("limit=3 offset=6 size=9", "limit=" + info[0].limit() + " offset=" + info[0].offset() + " size=" + info[0].size());
        // The answer has no response_type, and still prints.
        assertTrue(paged.categories().execute().body().toString().startsWith("ApiListResponse{type=0,"));
    }

    @Test
    public void errorsReachTheCallbacksWithTheServerMessage() {
        List<Object> told = new ArrayList<>();
        // On an error the list callback gets an empty list, shown as 0, and the detail callback
        // gets a null item.
        backend.missingList().enqueue(new ListResponseCallback<Category, Category>((items, info) -> {
            told.add(items.size() + " " + info.httpStatusCode() + " " + info.errorMessage());
        }));
        backend.missingDetail().enqueue(new DetailResponseCallback<Status, Status>(true, (item, info) -> {
            told.add(item + " " + info.httpStatusCode() + " " + info.errorMessage());
        }));
        AppHost.idle();

        // contains is used rather than a fixed order because the two calls answer asynchronously.
        // The list is printed as the failure message.
        assertTrue(told.toString(), told.contains("0 404 unknown path /nothing"));
        assertTrue(told.toString(), told.contains("null 404 unknown path /nothing"));
    }

    @Test
    public void plainCallsReportBodyCodeAndTransportFailure() {
        PlainLoadedCallback.PlainResponseInfo[] info = new PlainLoadedCallback.PlainResponseInfo[3];
        backend.test().enqueue(new PlainResponseCallback(i -> info[0] = i));
        backend.profile().enqueue(new PlainResponseCallback(i -> info[1] = i));
        // Port 1 refuses the connection, so no HTTP answer exists and httpStatusCode is -1.
        backend(1).test().enqueue(new PlainResponseCallback(i -> info[2] = i));
        AppHost.idle();

        assertTrue(info[0].isSuccessful());
        assertTrue(info[1].failed());
        // The profile call made without a login gets 401 as the backend status code, along with
        // the message "login required".
        assertEquals(401, info[1].melvitraStatusCode());
        assertEquals("login required", info[1].errorMessage());
        assertEquals(-1, info[2].httpStatusCode());
    }
}
