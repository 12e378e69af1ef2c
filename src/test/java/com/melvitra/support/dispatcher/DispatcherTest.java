/*
 * Exercises Dispatcher against the stub server. Each test builds a Dispatching from a config of
 * candidate URLs, runs dispatch on a background thread and records what the callback receives in
 * an Outcome. The cases cover the first working candidate winning, with error codes for the ones
 * that failed; asking every candidate in version 2; a reply without a status code; choosing the
 * fastest candidate; an offline device; and systemInfo lookups in both versions. setUp makes sure
 * the stub server runs and puts the device back on Wifi before each test.
 */
package com.melvitra.support.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.zalledor.ticket.wien.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    /** Nothing listens there: the candidate fails. */
    private static final String DEAD = "http://127.0.0.1:1";

    private final Context context = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setUp() {
        base = "http://127.0.0.1:" + AppHost.server().port();
        // The offline test replaces the Wifi network set here after setUp has run.
        AppHost.setUpDevice();
    }

    /**
     * The client id is always 7, and candidates are returned in the order given. An empty list is
     * used where only systemInfo is called.
     */
    private static Dispatcher.Config config(String... candidates) {
        return new Dispatcher.Config() {
            @Override
            public Integer clientId() {
                return 7;
            }

            @Override
            public List<String> candidates() {
                return Arrays.asList(candidates);
            }
        };
    }

    /** What dispatch told its callback; success is null until it did. */
    private static final class Outcome implements Dispatcher.Callback {
        /**
         * Volatile because the callback writes it on another thread while the test thread polls
         * it.
         */
        volatile Boolean success;
        String url, title, version, build;
        long time;
        List<Dispatcher.Result> results;

        @Override
        public void onDispatchSuccess(String url, String title, String version, String build, long time, List<Dispatcher.Result> results) {
            this.url = url;
            this.title = title;
            this.version = version;
            this.build = build;
            this.time = time;
            this.results = results;
            success = true;
        }

        @Override
        public void onDispatchFailure(List<Dispatcher.Result> results) {
            this.results = results;
            success = false;
        }
    }

    /** dispatch blocks its thread, so it runs off the main thread while the main looper is idled. */
    private static Outcome dispatch(Dispatcher dispatcher) {
        // The loop polls at most 500 times with 20 ms sleeps, about ten seconds. Each round idles
        // the main looper so that posted callbacks run. If time runs out, success is still null
        // and the assertions fail.
        Outcome outcome = new Outcome();
        new Thread(() -> dispatcher.dispatch(outcome)).start();
        for (int i = 0; i < 500 && outcome.success == null; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return outcome;
    }

    @Test
    public void firstWorkingCandidateWinsWithItsSystem() {
        Outcome outcome = dispatch(Dispatching.with(context, config(DEAD, base + "/a", base + "/b")));

        assertEquals(Boolean.TRUE, outcome.success);
        assertEquals(base + "/a", outcome.url);
        assertEquals(base.substring(7), outcome.title);
        assertEquals("1.0", outcome.version);
        assertEquals("stub", outcome.build);
        // The candidate after the first working one is not asked.
        assertEquals(2, outcome.results.size());
        assertEquals(DEAD, outcome.results.get(0).candidate());
        assertEquals(-4, outcome.results.get(0).errorCode());
        assertEquals(base + "/a", outcome.results.get(1).dispatchedUrl());
    }

    @Test
    public void version2AsksAllCandidates() {
        // Version 2 with tryAllCandidates asks all three candidates, but the URL reported is still
        // /a, the first that worked.
        Outcome outcome = dispatch(Dispatching.with(context, config(DEAD, base + "/a", base + "/b"))
                .useWebserviceVersion2().tryAllCandidates());

        assertEquals(Boolean.TRUE, outcome.success);
        assertEquals(base + "/a", outcome.url);
        assertEquals("stub", outcome.build);
        assertEquals(3, outcome.results.size());
        assertEquals(base + "/b", outcome.results.get(2).dispatchedUrl());
    }

    @Test
    public void anAnswerWithoutStatusCodeIsNoSuccess() throws IOException {
        // A server on an ephemeral port whose HTTP 200 reply holds only a serverurl. The
        // dispatcher counts it as a failure with code -3.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", exchange -> {
            byte[] body = ("{\"serverurl\":\"" + base + "/a\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bare.start();
        try {
            Outcome outcome = dispatch(Dispatching.with(context, config("http://127.0.0.1:" + bare.getAddress().getPort())));

            assertEquals(Boolean.FALSE, outcome.success);
            assertEquals(-3, outcome.results.get(0).errorCode());
        } finally {
            // stop(0) runs in finally, so the server shuts down even when an assertion fails.
            bare.stop(0);
        }
    }

    @Test
    public void fastestCandidateIsRecommended() {
        Outcome outcome = dispatch(Dispatching.with(context, config(base + "/a", base + "/b")).findFastestCandidate());

        assertEquals(2, outcome.results.size());
        Dispatcher.Result fastest = outcome.results.get(0);
        // The candidate with the smaller responseDuration is taken; on a tie the first one is
        // kept.
        if (outcome.results.get(1).responseDuration() < fastest.responseDuration()) {
            fastest = outcome.results.get(1);
        }
        assertEquals(fastest.dispatchedUrl(), outcome.url);
        assertEquals(fastest.responseDuration(), outcome.time);
    }

    @Test
    public void offlineDeviceFailsEveryCandidate() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network. The single candidate fails with -1.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);

        Outcome outcome = dispatch(Dispatching.with(context, config(base + "/a")));

        assertEquals(Boolean.FALSE, outcome.success);
        assertEquals(-1, outcome.results.get(0).errorCode());
    }

    @Test
    public void systemInfoInBothVersions() {
        Dispatcher.SystemInfo[] info = new Dispatcher.SystemInfo[3];
        boolean[] told = new boolean[3];
        // The three lookups run at once, and AppHost.idle waits until the server and the main
        // looper are quiet before the results are read.
        Dispatching.with(context, config()).systemInfo(base + "/a", s -> {
            info[0] = s;
            told[0] = true;
        });
        Dispatching.with(context, config()).useWebserviceVersion2().systemInfo(base + "/b", s -> {
            info[1] = s;
            told[1] = true;
        });
        Dispatching.with(context, config()).systemInfo(DEAD, s -> {
            info[2] = s;
            told[2] = true;
        });
        AppHost.idle();

        // The version 1 lookup gives the host and port as its title, and version 2 gives version
        // "1.0". The unreachable candidate still calls back, with null.
        assertEquals(base.substring(7), info[0].title());
        assertEquals("stub", info[0].build());
        assertEquals("1.0", info[1].version());
        assertEquals("stub", info[1].build());
        assertTrue(told[2]);
        assertNull(info[2]);
    }
}
