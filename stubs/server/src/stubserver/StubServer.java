/*
 * Stand-in for every outside server the app talks to (app backend with its GDPR and dispatcher
 * parts, push backend, Foursquare): one HTTP server on 127.0.0.1. Requests arrive in the
 * ProxyInterceptor form METHOD /proxy?name=TAG&url=<original URL> (or straight at their own path)
 * and are answered by the original URL's path. State is kept in memory; the starting data comes
 * from the seed files in stubs/server/seed.
 */
package stubserver;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {

    private final AtomicInteger busy = new AtomicInteger();
    private final AtomicLong served = new AtomicLong();

    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final Foursquare foursquare;
    /** Push backend: token payload and settings per "clientid|deviceid". */
    private final Map<String, JsonObject> pushTokens = new HashMap<>();
    private final Map<String, Map<String, Boolean>> pushSettings = new HashMap<>();

    /** Seed from the system property stub.seed, else stubs/server/seed under the working directory. */
    public static Path sharedSeed() {
        return Paths.get(System.getProperty("stub.seed", "stubs/server/seed"));
    }

    public static StubServer start(int port) throws IOException {
        return start(port, sharedSeed());
    }

    public static StubServer start(int port, Path seedDir) throws IOException {
        return new StubServer(port, seedDir);
    }

    private StubServer(int port, Path seedDir) throws IOException {
        backend = new Backend(read(seedDir.resolve("backend.json")));
        foursquare = new Foursquare(read(seedDir.resolve("foursquare.json")));
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String proxyUrl() {
        return "http://127.0.0.1:" + port() + "/proxy?";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089);
        System.out.println(start(port).proxyUrl());
        Thread.currentThread().join();
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Requests being answered now, and answered so far: lets a host wait until the app's calls are done.
     */
    public int busy() {
        return busy.get();
    }

    public long served() {
        return served.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            answer(ex);
        } finally {
            served.incrementAndGet();
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Reply out;
        try {
            URI uri = ex.getRequestURI();
            String url = "/proxy".equals(uri.getPath()) ? first(params(uri.getRawQuery()), "url") : null;
            URI target = URI.create(url != null ? url.replace(" ", "%20") : "http://127.0.0.1:" + port() + uri.getRawPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            byte[] body = ex.getRequestBody().readAllBytes();
            Req r = new Req(ex.getRequestMethod(), target.getScheme() + "://" + target.getRawAuthority(), target.getPath(),
                    params(target.getRawQuery()), ex.getRequestHeaders(), new String(body, StandardCharsets.UTF_8));
            synchronized (this) {
                out = route(r);
            }
        } catch (RuntimeException e) {
            out = Reply.json(500, env(500, String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.data);
        }
    }

    private Reply route(Req r) {
        String p = r.path;
        if (p.contains("/img/") && p.endsWith(".png")) {
            return image(p.substring(p.lastIndexOf('/') + 1));
        }
        if (p.startsWith("/v2/")) {
            return foursquare.api(r, p.substring(4));
        }
        if (p.startsWith("/v/")) {
            return foursquare.page(p.substring(3));
        }
        if (p.endsWith("/interactionservlet") || p.endsWith("/listservlet")) {
            return Reply.json(200, push(r, p.endsWith("/listservlet")));
        }
        if (p.endsWith("/dispatcher")) {
            // serves v1 (serverurl) and v2 (detailresponse with url) in one answer
            String server = r.base + p.substring(0, p.length() - "/dispatcher".length());
            JsonObject o = detail(obj("type", 3001, "itemid", "dispatch", "url", server), 200);
            o.addProperty("serverurl", server);
            return Reply.json(200, o);
        }
        if (p.endsWith("/system")) {
            return Reply.json(200, obj("statuscode", 200, "title", r.base.substring(r.base.indexOf("//") + 2),
                    "version", "1.0", "buildVersion", "stub", "build_version", "stub"));
        }
        int i = p.indexOf("/api/v1/");
        if (i >= 0) {
            return backend.handle(r, r.base + p.substring(0, i + 7), p.substring(i + 8));
        }
        return Reply.json(404, env(404, "unknown path " + p));
    }

    /** Push backend: interactionservlet 100 save, 200 remove, 300 update token, 500/600 settings; listservlet lists. */
    private JsonObject push(Req r, boolean list) {
        JsonObject b = r.json();
        String client = r.q("clientid") != null ? r.q("clientid") : Backend.str(b, "clientid");
        String device = r.q("deviceid") != null ? r.q("deviceid") : Backend.str(b, "deviceid");
        if (client == null || device == null) {
            return env(400, "clientid and deviceid are required");
        }
        String key = client + "|" + device;
        Map<String, Boolean> settings = pushSettings.computeIfAbsent(key, k -> new LinkedHashMap<>());
        if (list) {
            List<JsonObject> items = new ArrayList<>();
            settings.forEach((id, on) -> items.add(obj("type", 6502, "itemid", id, "title", id, "enabled", on)));
            return list(items, items.size());
        }
        int request = r.qi("request", 0);
        switch (request) {
            case 100:
            case 300:
                if (Backend.str(b, "token") == null) {
                    return env(400, "token is required");
                }
                if (request == 300 && !pushTokens.containsKey(key)) {
                    return env(404, "device not registered");
                }
                pushTokens.put(key, b);
                break;
            case 200:
                if (pushTokens.remove(key) == null) {
                    return env(404, "device not registered");
                }
                break;
            case 400:
                break;
            case 500:
            case 600:
                if (r.q("id") == null) {
                    return env(400, "id is required");
                }
                settings.put(r.q("id"), request == 500);
                break;
            default:
                return env(400, "unknown request " + request);
        }
        return env(200, null);
    }

    /** A solid-colour PNG; the colour comes from the name, the size from a "WxH" in it (default 320x180). */
    static Reply image(String name) {
        // Unlike Foursquare's image servers, which return the real photo or icon and accept sizes
        // such as original, every image here is one flat colour whose hue comes from the name's
        // hash. Without a WxH in the name, the image is 320x180, and each side is held between 1
        // and 800 pixels.
        Matcher m = SIZE.matcher(name);
        boolean sized = m.find();
        int w = sized ? Math.max(1, Math.min(Integer.parseInt(m.group(1)), 800)) : 320;
        int h = sized ? Math.max(1, Math.min(Integer.parseInt(m.group(2)), 800)) : 180;
        float hue = (name.replaceAll("\\d+x\\d+", "").hashCode() & 0x7fffffff) % 360 / 60f;
        float x = 1 - Math.abs(hue % 2 - 1);
        float[][] rgb = {{1, x, 0}, {x, 1, 0}, {0, 1, x}, {0, x, 1}, {x, 0, 1}, {1, 0, x}};
        float[] c = rgb[(int) hue % 6];
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int i = 0; i < w; i++) {
                    for (int k = 0; k < 3; k++) {
                        row[1 + i * 3 + k] = (byte) (60 + c[k] * 150);
                    }
                }
                for (int y = 0; y < h; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return new Reply(200, "image/png", png.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The envelope every backend reply carries. */
    static JsonObject env(int code, String message) {
        return obj("statuscode", code, "errormessage", message, "timestamp", System.currentTimeMillis() / 1000);
    }

    static JsonObject detail(JsonObject item, int code) {
        JsonObject o = env(code, null);
        o.add("response_type", item.get("type"));
        o.add("detailresponse", item);
        return o;
    }

    static JsonObject list(List<JsonObject> items, int total) {
        JsonObject o = env(200, null);
        o.add("listresponse", arr(items));
        o.addProperty("overallsize", total);
        return o;
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    static JsonArray arr(List<?> items) {
        JsonArray a = new JsonArray();
        items.forEach(v -> a.add(v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(v.toString())));
        return a;
    }

    private static Map<String, List<String>> params(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                m.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String first(Map<String, List<String>> m, String k) {
        List<String> v = m.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** One request as the original server would see it. */
    static final class Req {
        final String method, base, path, body;
        final Map<String, List<String>> query;
        final Headers headers;
        private JsonObject json;

        Req(String method, String base, String path, Map<String, List<String>> query, Headers headers, String body) {
            this.method = method;
            this.base = base;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** Query value, null when absent or empty. */
        String q(String k) {
            String v = first(query, k);
            return v == null || v.isEmpty() ? null : v;
        }

        List<String> qs(String k) {
            return query.getOrDefault(k, Collections.emptyList());
        }

        int qi(String k, int def) {
            try {
                return Integer.parseInt(q(k));
            } catch (RuntimeException e) {
                return def;
            }
        }

        Double qd(String k) {
            try {
                return Double.valueOf(q(k));
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** Header value, null when absent or empty. */
        String h(String k) {
            String v = headers.getFirst(k);
            return v == null || v.isEmpty() ? null : v;
        }

        /** The body as a JSON object, empty when there is none. */
        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(body);
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            return json;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] data;

        Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }

        static Reply json(int status, JsonObject o) {
            return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
