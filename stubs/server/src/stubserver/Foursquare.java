/*
 * Stand-in for the Foursquare v2 API the app calls (venues/categories, venues/search,
 * venues/{id}/photos, venues/{id}) and for the venues' web pages, from the seed's category tree
 * and venues.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stubserver.Backend.dbl;
import static stubserver.Backend.num;
import static stubserver.Backend.str;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.obj;

final class Foursquare {

    private final JsonArray categories;
    private final Map<String, JsonObject> categoryById = new HashMap<>();
    private final Map<String, String> parentOf = new HashMap<>();
    private final Map<String, JsonObject> venues = new LinkedHashMap<>();

    Foursquare(JsonObject seed) {
        categories = seed.getAsJsonArray("categories");
        index(categories, null);
        for (JsonElement v : seed.getAsJsonArray("venues")) {
            venues.put(str(v.getAsJsonObject(), "id"), v.getAsJsonObject());
        }
    }

    private void index(JsonArray list, String parent) {
        for (JsonElement el : list) {
            JsonObject c = el.getAsJsonObject();
            categoryById.put(str(c, "id"), c);
            if (parent != null) {
                parentOf.put(str(c, "id"), parent);
            }
            if (c.has("categories")) {
                index(c.getAsJsonArray("categories"), str(c, "id"));
            }
        }
    }

    /** m is the path below /v2/. */
    StubServer.Reply api(StubServer.Req r, String m) {
        // No client_id, client_secret, oauth_token or v parameter is checked, whereas the real v2
        // API refuses a request without credentials.
        String[] p = m.split("/");
        if (m.equals("venues/categories")) {
            List<JsonObject> all = new ArrayList<>();
            categories.forEach(c -> all.add(categoryJson(r.base, c.getAsJsonObject(), true)));
            return reply(200, null, obj("categories", arr(all)));
        }
        if (m.equals("venues/search")) {
            return search(r);
        }
        JsonObject v = p.length >= 2 && p[0].equals("venues") ? venues.get(p[1]) : null;
        if (v == null) {
            return reply(400, "Value " + m + " is invalid for venue id", new JsonObject());
        }
        if (p.length == 3 && p[2].equals("photos")) {
            List<JsonObject> items = new ArrayList<>();
            for (int i = 1; i <= Math.min(num(v, "photos", 1), r.qi("limit", 200)); i++) {
                items.add(obj("id", str(v, "id") + "-" + i, "prefix", r.base + "/img/venue-" + str(v, "id") + "-" + i + "-",
                        "suffix", ".png", "width", 300, "height", 300, "visibility", "public"));
            }
            return reply(200, null, obj("photos", obj("count", num(v, "photos", 1), "items", arr(items))));
        }
        if (p.length == 2) {
            return reply(200, null, obj("venue", venueJson(r.base, v, null)));
        }
        return reply(404, "Endpoint not found", new JsonObject());
    }

    /** The venues nearest to ll under the given categories (children included). */
    private StubServer.Reply search(StubServer.Req r) {
        // Only ll locates the search; the real venues/search also accepts near with a place name,
        // which this stub answers with the missing-ll error.
        String[] ll = r.q("ll") == null ? new String[0] : r.q("ll").split(",");
        double[] from;
        try {
            from = new double[]{Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
        } catch (RuntimeException e) {
            return reply(400, "Must provide parameter ll", new JsonObject());
        }
        Set<String> cats = r.q("categoryId") == null ? new HashSet<>() : new HashSet<>(Arrays.asList(r.q("categoryId").split(",")));
        String query = r.q("query") == null ? "" : r.q("query").toLowerCase();
        int radius = r.qi("radius", 0);
        // The limit has no upper bound here, while the real search returns at most 50 venues.
        List<JsonObject> found = venues.values().stream()
                .filter(v -> cats.isEmpty() || under(str(v, "cat"), cats))
                .filter(v -> str(v, "name").toLowerCase().contains(query))
                .filter(v -> radius <= 0 || distance(v, from) <= radius)
                .sorted(Comparator.comparingDouble(v -> distance(v, from)))
                .limit(Math.max(1, r.qi("limit", 30)))
                // as Foursquare's search: the nearest venues, the most visited first
                .sorted(Comparator.comparingInt(v -> -num(v, "checkins", 0)))
                .collect(Collectors.toList());
        return reply(200, null, obj("venues", arr(found.stream().map(v -> venueJson(r.base, v, from)).collect(Collectors.toList()))));
    }

    private boolean under(String category, Set<String> wanted) {
        for (String c = category; c != null; c = parentOf.get(c)) {
            if (wanted.contains(c)) {
                return true;
            }
        }
        return false;
    }

    private static double distance(JsonObject v, double[] from) {
        return Backend.meters(dbl(v, "lat"), dbl(v, "lng"), from[0], from[1]);
    }

    private JsonObject categoryJson(String base, JsonObject c, boolean children) {
        List<JsonObject> sub = new ArrayList<>();
        if (children && c.has("categories")) {
            c.getAsJsonArray("categories").forEach(child -> sub.add(categoryJson(base, child.getAsJsonObject(), true)));
        }
        // pluralName is the name plus s and shortName the name itself, where the real API sends
        // each category's own names.
        return obj("id", str(c, "id"), "name", str(c, "name"), "pluralName", str(c, "name") + "s", "shortName", str(c, "name"),
                "icon", obj("prefix", base + "/img/category-" + str(c, "id") + "-", "suffix", ".png"),
                "categories", children ? arr(sub) : null, "primary", children ? null : true);
    }

    private JsonObject venueJson(String base, JsonObject v, double[] from) {
        String phone = str(v, "phone");
        // City, state, country and verified are fixed for every venue, where the real API gives
        // each venue its own.
        return obj("id", str(v, "id"), "name", str(v, "name"),
                "contact", obj("phone", phone, "formattedPhone", phone.substring(0, 3) + " " + phone.charAt(3) + " " + phone.substring(4)),
                "location", obj("address", str(v, "address"), "lat", dbl(v, "lat"), "lng", dbl(v, "lng"),
                        "postalCode", str(v, "postalCode"), "city", "Wien", "state", "Wien", "country", "Österreich",
                        "distance", from == null ? null : Math.round(distance(v, from))),
                "categories", arr(List.of(categoryJson(base, categoryById.get(str(v, "cat")), false))),
                "url", base + "/v/" + str(v, "id"), "verified", false,
                "stats", obj("checkinsCount", num(v, "checkins", 0), "usersCount", num(v, "users", 0), "tipCount", num(v, "tips", 0)),
                "hours", hours(v));
    }

    /** Open or closed now (Vienna time) from the seed's [opens, closes] hours; closes may pass 24. */
    private static JsonObject hours(JsonObject v) {
        int open = v.getAsJsonArray("hours").get(0).getAsInt();
        int close = v.getAsJsonArray("hours").get(1).getAsInt();
        LocalTime t = LocalTime.now(ZoneId.of("Europe/Vienna"));
        double now = t.getHour() + t.getMinute() / 60.0;
        boolean isOpen = close - open >= 24 || now >= open && now < close || now + 24 < close;
        return obj("isOpen", isOpen, "status", close - open >= 24 ? "Open 24 hours"
                : isOpen ? String.format("Open until %02d:00", close % 24) : String.format("Closed until %02d:00", open));
    }

    /** The venue's web page (url of venues/{id}). */
    StubServer.Reply page(String rest) {
        JsonObject v = venues.get(rest.substring(rest.lastIndexOf('/') + 1));
        if (v == null) {
            return new StubServer.Reply(404, "text/plain", "no such venue".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        JsonObject h = hours(v);
        // The page holds only name, address, phone and opening status, far less than a real
        // Foursquare venue page.
        return StubServer.html(str(v, "name"), "<p>" + StubServer.esc(str(v, "address") + ", " + str(v, "postalCode") + " Wien")
                + "</p><p>" + StubServer.esc(str(v, "phone")) + "</p><p>" + StubServer.esc(str(h, "status")) + "</p>");
    }

    private static StubServer.Reply reply(int code, String error, JsonObject response) {
        return StubServer.Reply.json(code, obj("meta", obj("code", code, "requestId", Long.toHexString(System.nanoTime()),
                "errorType", error == null ? null : "param_error", "errorMessage", error), "response", response));
    }
}
