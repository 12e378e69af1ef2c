/*
 * Stand-in for the app backend (ApiConfig's endpoints) and the GDPR webservice under the same base:
 * accounts, categories, events with filters, alarms, charts by device votes, status and consent.
 * Events come from the seed with dates relative to today; everything else is made by requests.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.detail;
import static stubserver.StubServer.env;
import static stubserver.StubServer.esc;
import static stubserver.StubServer.list;
import static stubserver.StubServer.obj;

final class Backend {

    private static final ZoneId VIENNA = ZoneId.of("Europe/Vienna");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final double[] CENTRE = {48.210033, 16.363449};
    /** Radius of "nearby" in km, also the filter's default distance. */
    private static final int NEAR_KM = 50;
    private static final String ACCESS_ID = "melvitra-Access-Id";
    private static final String ACCESS_TOKEN = "melvitra-Access-Token";
    private static final String DEVICE = "melvitra-Unique-Device-Id";

    private final JsonArray categories;
    private final JsonObject policy;
    private final String policyId;
    private final String policyTime = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    private final Map<String, Event> events = new LinkedHashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> devices = new HashMap<>();
    private final Map<String, Alarm> alarms = new LinkedHashMap<>();
    /** event id -> device id -> +1 or -1 */
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();
    private Map<String, Integer> ranksBeforeLastVote = new HashMap<>();
    private final Map<String, Boolean> consents = new HashMap<>();
    private final Map<String, Boolean> freeform = new HashMap<>();
    private long lastId = 1000;

    Backend(JsonObject seed) {
        categories = seed.getAsJsonArray("categories");
        policy = seed.getAsJsonObject("policy");
        policyId = "gdpr-" + str(policy, "version");
        ZonedDateTime today = LocalDate.now(VIENNA).atStartOfDay(VIENNA);
        for (JsonElement el : seed.getAsJsonArray("events")) {
            Event e = new Event(el.getAsJsonObject());
            LocalTime time = LocalTime.parse(e.o.has("time") ? str(e.o, "time") : "00:00");
            int days = num(e.o, "days", 0);
            for (JsonElement d : e.o.getAsJsonArray("dates")) {
                ZonedDateTime s = today.plusDays(d.getAsInt()).with(time);
                e.performances.add(new ZonedDateTime[]{s, days > 0 ? s.plusDays(days) : s.plusHours(num(e.o, "hours", 3))});
            }
            if (e.o.has("reductionDays")) {
                e.reductionUntil = today.plusDays(num(e.o, "reductionDays", 0)).with(LocalTime.of(23, 59, 59));
            }
            events.put(e.id, e);
        }
    }

    /** api is the endpoint base (…/eventalarm/api/v1), m the method path below it. */
    StubServer.Reply handle(StubServer.Req r, String api, String m) {
        if (m.equals("gdpr/page")) {
            StringBuilder b = new StringBuilder();
            for (JsonElement s : policy.getAsJsonArray("sections")) {
                b.append("<h2>").append(esc(s.getAsJsonArray().get(0).getAsString())).append("</h2><p>")
                        .append(esc(s.getAsJsonArray().get(1).getAsString())).append("</p>");
            }
            return StubServer.html("Privacy policy " + str(policy, "version"), b.toString());
        }
        if (m.startsWith("event/") && m.endsWith("/page") && events.containsKey(m.substring(6, m.length() - 5))) {
            Event e = events.get(m.substring(6, m.length() - 5));
            return StubServer.html(str(e.o, "title"), "<p>" + esc(e.start().format(DATE) + " - " + e.end().format(DATE)) + "</p><p>"
                    + esc(str(e.o, "venue") + ", " + str(e.o, "address") + ", " + str(e.o, "plz") + " " + str(e.o, "town")) + "</p><p>"
                    + esc(str(e.o, "description")) + "</p><p>" + (bool(e.o, "soldout") ? "Sold out" : num(e.o, "free", 0) + " tickets left") + "</p>");
        }
        try {
            return StubServer.Reply.json(200, route(r, api, m));
        } catch (Fail f) {
            return StubServer.Reply.json(200, env(f.code, f.getMessage()));
        }
    }

    private JsonObject route(StubServer.Req r, String api, String m) {
        switch (m) {
            case "test":
                return env(200, null);
            case "category":
                return category(r);
            case "status":
                return status(r);
            case "account/login":
                return login(r, api);
            case "account/connect":
                return connect(r, api);
            case "account/logout":
                return logout(r, api);
            case "account/profile":
                return detail(userJson(known(r), api), 200);
            case "alarm":
                return alarm(r, api);
            case "alarm/bulk":
                return bulk(r, api);
            case "alarm/with_events":
                return withEvents(r, api);
            case "alarm/nr_new_events":
                return newEvents(r);
            case "event":
                if (r.method.equals("DELETE")) {
                    return vote(r, null);
                }
                // GET event: proposals of a provider; all events here come from provider 1
                return r.method.equals("GET") ? eventList(r, api, current().stream()
                        .filter(e -> r.q("providerid") == null || "1".equals(r.q("providerid"))).collect(Collectors.toList()), 30)
                        : eventList(r, api, filter(r, e -> true), 30);
            case "event/loose":
                return eventList(r, api, filter(r, e -> bool(e.o, "noHour")), 30);
            case "event/featured":
                return eventList(r, api, filter(r, e -> bool(e.o, "featured")), 30);
            case "event/offers":
                ZonedDateTime now = ZonedDateTime.now(VIENNA);
                return eventList(r, api, current().stream().filter(e -> e.promo(now))
                        .sorted(Comparator.comparing(e -> e.reductionUntil)).collect(Collectors.toList()), 30);
            case "event/widget":
                return eventList(r, api, near(current(), r.qd("latitude"), r.qd("longitude")), 10);
            case "event/vote":
                return vote(r, "true".equals(r.q("vote")) ? 1 : -1);
            case "event/alarm":
                return alarmEvents(r, api, null);
            case "chart":
                return charts(r, api, false);
            case "chart/local":
                return charts(r, api, true);
            case "gdpr":
                return gdpr(r, api);
            case "gdpr/log/agreement":
                return agreement(r, api);
            case "gdpr/user/deactivate":
                return deactivate(r);
            case "gdpr/log/freeform":
                freeform.put(consentKey(r, "d:" + r.h(DEVICE)) + "|" + r.q("log"), "true".equals(r.q("enabled")));
                return ok();
            default:
                if (m.startsWith("event/alarm/")) {
                    return alarmEvents(r, api, m.substring(12));
                }
                if (m.startsWith("event/") && m.indexOf('/', 6) < 0) {
                    Event e = events.get(m.substring(6));
                    failIf(e == null, 404, "no such event");
                    return detail(eventJson(e, api, caller(r, true), r.h(DEVICE), true), 200);
                }
                throw new Fail(404, "unknown method " + m);
        }
    }

    /** The calling user, or null when the call carries no access id; 20 when id and token don't match. */
    private User caller(StubServer.Req r, boolean tokenRequired) {
        String id = r.h(ACCESS_ID);
        if (id == null || id.equals("0") || id.equals("-1") || id.equals("null")) {
            return null;
        }
        User u = id.matches("\\d{1,18}") ? users.get(Long.parseLong(id)) : null;
        String token = r.h(ACCESS_TOKEN);
        failIf(u == null || (token != null || tokenRequired) && !u.token.equals(token), 20, "invalid access id or token");
        return u;
    }

    private User known(StubServer.Req r) {
        User u = caller(r, true);
        failIf(u == null, 401, "login required");
        return u;
    }

    /** The caller, else the user of the calling device, made on first use. */
    private User need(StubServer.Req r) {
        User u = caller(r, true);
        String device = r.h(DEVICE);
        failIf(u == null && device == null, 401, "login required");
        if (u == null) {
            u = users.get(devices.get(device));
        }
        if (u == null) {
            u = newUser();
            devices.put(device, u.id);
        }
        return u;
    }

    private User newUser() {
        User u = new User(++lastId, UUID.randomUUID().toString());
        users.put(u.id, u);
        return u;
    }

    /** The user linked to the Facebook token or the Spotify code. */
    private User owner(String fb, String sp) {
        return users.values().stream().filter(u -> fb != null && fb.equals(u.facebook) || sp != null && sp.equals(u.spotify))
                .findFirst().orElse(null);
    }

    private static void link(User u, String fb, String sp) {
        u.facebook = fb != null ? fb : u.facebook;
        u.spotify = sp != null ? sp : u.spotify;
    }

    /** Finds the user of the token or code (or the device's guest user) or makes one. */
    private JsonObject login(StubServer.Req r, String api) {
        String fb = r.q("fb_access_token");
        String sp = r.q("spotify_code");
        String device = r.h(DEVICE);
        boolean localMusic = "true".equals(r.q("applemusic"));
        failIf(fb == null && sp == null && !localMusic, 401, "no facebook token, spotify code or local music");
        User u = owner(fb, sp);
        User guest = users.get(devices.get(device));
        if (u == null && guest != null && guest.facebook == null && guest.spotify == null) {
            u = guest;
        }
        if (u == null) {
            u = newUser();
        }
        link(u, fb, sp);
        u.localMusic |= localMusic;
        if (device != null) {
            devices.put(device, u.id);
        }
        return detail(authJson(u, api), 200);
    }

    private JsonObject connect(StubServer.Req r, String api) {
        User u = known(r);
        String fb = r.q("fb_access_token");
        String sp = r.q("spotify_code");
        failIf(fb == null && sp == null, 400, "no facebook token or spotify code");
        User other = owner(fb, sp);
        failIf(other != null && other != u, 79, "account is linked to another user");
        link(u, fb, sp);
        return detail(authJson(u, api), 200);
    }

    private JsonObject logout(StubServer.Req r, String api) {
        User u = caller(r, true);
        failIf(u == null, 404, "no such user");
        u.facebook = "true".equals(r.q("facebook")) ? null : u.facebook;
        u.spotify = "true".equals(r.q("spotify")) ? null : u.spotify;
        u.localMusic &= !"true".equals(r.q("applemusic"));
        return detail(userJson(u, api), 200);
    }

    private static JsonObject userJson(User u, String api) {
        return obj("type", 6002, "itemid", String.valueOf(u.id), "firstname", "User", "lastname", String.valueOf(u.id),
                "avatarurl", api + "/img/avatar-" + u.id + "-96x96.png", "facebook", u.facebook != null, "spotify", u.spotify != null,
                "applemusic", u.localMusic);
    }

    private static JsonObject authJson(User u, String api) {
        return obj("type", 6008, "itemid", String.valueOf(u.id), "userid", u.id, "auth_token", u.token, "userdata", userJson(u, api));
    }

    private JsonObject category(StubServer.Req r) {
        User u = caller(r, true);
        if (!r.method.equals("GET")) {
            failIf(u == null, 401, "login required");
            if (r.method.equals("POST")) {
                u.categories.addAll(r.qs("id"));
            } else {
                u.categories.removeAll(r.qs("id"));
            }
            return ok();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement el : categories) {
            String id = str(el.getAsJsonObject(), "id");
            items.add(obj("type", 1, "itemid", id, "name", str(el.getAsJsonObject(), german(r) ? "de" : "en"),
                    "enabled", u != null && u.categories.contains(id)));
        }
        return list(items, items.size());
    }

    private static boolean german(StubServer.Req r) {
        return r.h("Content-Language") != null && r.h("Content-Language").startsWith("de");
    }

    /** Events that have not ended, the soonest first. */
    private List<Event> current() {
        ZonedDateTime now = ZonedDateTime.now(VIENNA);
        return events.values().stream().filter(e -> e.end().isAfter(now))
                .sorted(Comparator.comparing(e -> e.next(now))).collect(Collectors.toList());
    }

    private static List<Event> near(List<Event> list, Double lat, Double lon) {
        return lat == null || lon == null ? list
                : list.stream().filter(e -> km(e, lat, lon) <= NEAR_KM).collect(Collectors.toList());
    }

    /** Applies the query's text and title and the FilterData body (query, categories, dates, place, distance). */
    private List<Event> filter(StubServer.Req r, Predicate<Event> kind) {
        JsonObject f = r.json();
        Set<String> words = new LinkedHashSet<>();
        for (String w : new String[]{r.q("text"), r.q("title"), str(f, "query")}) {
            if (w != null && !w.trim().isEmpty()) {
                words.add(w.trim().toLowerCase());
            }
        }
        Set<String> cats = new HashSet<>();
        if (f.has("categories") && f.get("categories").isJsonArray()) {
            f.getAsJsonArray("categories").forEach(c -> cats.add(str(c.getAsJsonObject(), "itemid")));
        }
        ZonedDateTime from = date(str(f, "startdate"));
        ZonedDateTime to = date(str(f, "enddate"));
        Double lat = r.qd("latitude") != null ? r.qd("latitude") : dbl(f, "latitude");
        Double lon = r.qd("longitude") != null ? r.qd("longitude") : dbl(f, "longitude");
        int distance = num(f, "distance", NEAR_KM);
        return current().stream().filter(kind).filter(e -> {
            String text = (str(e.o, "title") + " " + str(e.o, "description") + " " + str(e.o, "venue") + " " + str(e.o, "town")).toLowerCase();
            return words.stream().allMatch(text::contains)
                    && (cats.isEmpty() || cats.contains(str(e.o, "category")))
                    && (from == null || !e.end().isBefore(from)) && (to == null || !e.start().isAfter(to))
                    && (lat == null || lon == null || distance <= 0 || km(e, lat, lon) <= distance);
        }).collect(Collectors.toList());
    }

    private static ZonedDateTime date(String s) {
        for (DateTimeFormatter f : new DateTimeFormatter[]{DATE, DateTimeFormatter.ISO_OFFSET_DATE_TIME}) {
            try {
                return s == null ? null : ZonedDateTime.parse(s, f);
            } catch (RuntimeException e) {
                // next format
            }
        }
        return null;
    }

    private JsonObject eventList(StubServer.Req r, String api, List<Event> all, int pageSize) {
        User u = caller(r, true);
        List<JsonObject> items = page(r, all, pageSize).stream()
                .map(e -> eventJson(e, api, u, r.h(DEVICE), false)).collect(Collectors.toList());
        return list(items, all.size());
    }

    private static <T> List<T> page(StubServer.Req r, List<T> all, int pageSize) {
        int from = Math.min(Math.max(r.qi("pagingindex", 0), 0), all.size());
        int n = r.qi("pagingresults", pageSize);
        return all.subList(from, Math.min(all.size(), from + (n > 0 ? n : pageSize)));
    }

    private JsonObject eventJson(Event e, String api, User u, String device, boolean detail) {
        ZonedDateTime now = ZonedDateTime.now(VIENNA);
        String page = api + "/event/" + e.id + "/page";
        List<JsonObject> performances = new ArrayList<>();
        for (ZonedDateTime[] p : e.performances) {
            performances.add(obj("type", 0, "itemid", e.id + "-" + (performances.size() + 1), "eventid", e.id,
                    "performance", str(e.o, "venue") + ", " + str(e.o, "town"), "startdate", p[0].format(DATE),
                    "enddate", p[1].format(DATE), "bookingurl", page, "location", location(e), "no_hour", bool(e.o, "noHour")));
        }
        Map<String, Integer> voters = votes.getOrDefault(e.id, new HashMap<>());
        // attendees: the users whose devices voted the event up
        List<JsonObject> attendees = voters.entrySet().stream().filter(v -> v.getValue() > 0)
                .map(v -> users.get(devices.get(v.getKey()))).filter(a -> a != null).distinct()
                .map(a -> userJson(a, api)).collect(Collectors.toList());
        return obj("type", 2, "itemid", e.id, "itemproviderid", 1, "title", str(e.o, "title"),
                "description", str(e.o, "description"), "venue", str(e.o, "venue"), "imageurl", api + "/img/event-" + e.id + ".png",
                "startdate", e.start().format(DATE), "enddate", e.end().format(DATE), "sortingStartDate", e.next(now).format(DATE),
                "location", location(e), "bookingurl", page, "detailurl", page, "featured", bool(e.o, "featured"),
                "subscribers", alarms.values().stream().filter(a -> a.matches(e)).map(a -> a.user).distinct().count(),
                "free", num(e.o, "free", 0), "gallery", StubServer.arr(List.of(1, 2, 3).stream()
                        .map(i -> api + "/img/event-" + e.id + "-" + i + ".png").collect(Collectors.toList())),
                "reduction", e.promo(now) ? str(e.o, "reduction") : null,
                "reduction_until", e.promo(now) ? e.reductionUntil.format(DATE) : null,
                "performances", StubServer.arr(performances), "voted", voters.getOrDefault(device, 0),
                "attendees", detail ? StubServer.arr(attendees) : null, "no_hour", bool(e.o, "noHour"),
                "performance_count", e.performances.size(), "soldout", bool(e.o, "soldout"),
                "isAlarm", u != null && alarms.values().stream().anyMatch(a -> a.user == u.id && a.matches(e)), "isPromo", e.promo(now));
    }

    private static JsonObject location(Event e) {
        return obj("address", str(e.o, "address"), "plz", str(e.o, "plz"), "town", str(e.o, "town"),
                "state", str(e.o, "state"), "latitude", dbl(e.o, "lat"), "longitude", dbl(e.o, "lon"));
    }

    private JsonObject status(StubServer.Req r) {
        User u = caller(r, true);
        Double lat = r.qd("latitude");
        Double lon = r.qd("longitude");
        if (u != null && lat != null && lon != null) {
            u.lat = lat;
            u.lon = lon;
        }
        int n = near(current(), lat, lon).size();
        return detail(obj("type", 7, "itemid", "status", "event_count", n,
                "status_text", german(r) ? n + " Veranstaltungen in deiner Nähe" : n + " events near you"), 200);
    }

    private List<Alarm> alarmsOf(User u) {
        List<Alarm> list = alarms.values().stream().filter(a -> a.user == u.id).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private List<Event> matches(Alarm a, double[] near) {
        return current().stream().filter(a::matches)
                .filter(e -> near == null || km(e, near[0], near[1]) <= NEAR_KM).collect(Collectors.toList());
    }

    private Alarm add(User u, String title, boolean localMusic) {
        String t = title == null ? "" : title.trim();
        failIf(t.isEmpty(), 79, "alarm title is empty");
        failIf(alarms.values().stream().anyMatch(a -> a.user == u.id && a.title.equalsIgnoreCase(t)), 81, "alarm already exists");
        Alarm a = new Alarm(String.valueOf(++lastId), u.id, t, localMusic);
        alarms.put(a.id, a);
        return a;
    }

    private JsonObject alarmJson(Alarm a, List<Event> found, String api) {
        String first = found.isEmpty() ? null : found.get(0).id;
        return obj("type", 4, "itemid", a.id, "title", a.title, "spotify", false, "applemusic", a.localMusic,
                "nr_events", found.size(), "newevents", found.stream().anyMatch(e -> !a.seen.contains(e.id)), "status", "active",
                "eventid", first, "image_url", first == null ? null : api + "/img/event-" + first + ".png");
    }

    private JsonObject alarm(StubServer.Req r, String api) {
        User u = need(r);
        if (r.method.equals("POST")) {
            Alarm a = add(u, r.q("title"), false);
            return detail(alarmJson(a, matches(a, null), api), 201);
        }
        if (r.method.equals("DELETE")) {
            Alarm a = alarms.get(r.q("id"));
            failIf(a == null || a.user != u.id, 404, "no such alarm");
            alarms.remove(a.id);
            return ok();
        }
        List<Alarm> all = alarmsOf(u);
        return list(page(r, all, 30).stream().map(a -> alarmJson(a, matches(a, null), api)).collect(Collectors.toList()), all.size());
    }

    /** Alarms from the artists of the device's music; marks local music as connected. */
    private JsonObject bulk(StubServer.Req r, String api) {
        User u = need(r);
        JsonObject b = r.json();
        failIf(!b.has("titles") || !b.get("titles").isJsonArray(), 400, "no titles");
        for (JsonElement t : b.getAsJsonArray("titles")) {
            try {
                add(u, t.isJsonNull() ? null : t.getAsString(), true);
            } catch (Fail duplicateOrEmpty) {
                // skipped like a real import would
            }
        }
        u.localMusic = true;
        if (r.h(DEVICE) != null) {
            devices.put(r.h(DEVICE), u.id);
        }
        return detail(authJson(u, api), 200);
    }

    /** The user's alarms that have events; location 1 = within NEAR_KM of the given or last place. */
    private JsonObject withEvents(StubServer.Req r, String api) {
        User u = need(r);
        if (r.qd("latitude") != null && r.qd("longitude") != null) {
            u.lat = r.qd("latitude");
            u.lon = r.qd("longitude");
        }
        double[] near = r.qi("location", 2) == 1 ? where(u) : null;
        List<JsonObject> all = new ArrayList<>();
        for (Alarm a : alarmsOf(u)) {
            List<Event> found = matches(a, near);
            if (!found.isEmpty()) {
                all.add(alarmJson(a, found, api));
            }
        }
        return list(page(r, all, 30), all.size());
    }

    private JsonObject newEvents(StubServer.Req r) {
        User u = need(r);
        long n = 0;
        for (Alarm a : alarmsOf(u)) {
            n += matches(a, null).stream().filter(e -> !a.seen.contains(e.id)).count();
        }
        return detail(obj("type", 4, "itemid", "nr_new_events", "nr_events", n, "newevents", n > 0), 200);
    }

    /** Events of one alarm (or of all the user's alarms); the returned ones count as seen. */
    private JsonObject alarmEvents(StubServer.Req r, String api, String alarmId) {
        User u = need(r);
        List<Alarm> of = alarmsOf(u);
        if (alarmId != null) {
            Alarm a = alarms.get(alarmId);
            failIf(a == null || a.user != u.id, 404, "no such alarm");
            of = List.of(a);
        }
        double[] near = r.qi("location", 0) == 1 ? where(u) : null;
        Set<Event> found = new LinkedHashSet<>();
        of.forEach(a -> found.addAll(matches(a, near)));
        List<Event> page = page(r, new ArrayList<>(found), 30);
        for (Alarm a : of) {
            page.stream().filter(a::matches).forEach(e -> a.seen.add(e.id));
        }
        return list(page.stream().map(e -> eventJson(e, api, u, r.h(DEVICE), false)).collect(Collectors.toList()), found.size());
    }

    private static double[] where(User u) {
        return u.lat != null ? new double[]{u.lat, u.lon} : CENTRE;
    }

    /** Current events by the sum of device votes, then the soonest first. */
    private List<Event> ranking() {
        List<Event> list = current();
        list.sort(Comparator.comparingInt(e -> -score(e)));
        return list;
    }

    private int score(Event e) {
        return votes.getOrDefault(e.id, new HashMap<>()).values().stream().mapToInt(Integer::intValue).sum();
    }

    private static Map<String, Integer> ranks(List<Event> ranked) {
        Map<String, Integer> m = new HashMap<>();
        for (int i = 0; i < ranked.size(); i++) {
            m.put(ranked.get(i).id, i + 1);
        }
        return m;
    }

    private JsonObject charts(StubServer.Req r, String api, boolean local) {
        List<Event> ranked = ranking();
        Map<String, Integer> rank = ranks(ranked);
        if (local) {
            double lat = r.qd("latitude") != null ? r.qd("latitude") : CENTRE[0];
            double lon = r.qd("longitude") != null ? r.qd("longitude") : CENTRE[1];
            double meters = r.qd("distance") != null ? r.qd("distance") : NEAR_KM * 1000.0;
            ranked = ranked.stream().filter(e -> km(e, lat, lon) * 1000 <= meters).collect(Collectors.toList());
        }
        List<JsonObject> items = new ArrayList<>();
        for (Event e : page(r, ranked, 50)) {
            Integer before = ranksBeforeLastVote.get(e.id);
            JsonObject j = eventJson(e, api, null, r.h(DEVICE), false);
            j.addProperty("type", 6);
            j.addProperty("rank", ranked.indexOf(e) + 1);
            j.addProperty("value", score(e));
            j.addProperty("rank_change", before == null ? 0 : before - rank.get(e.id));
            items.add(j);
        }
        return list(items, ranked.size());
    }

    /** value +1/-1 sets the device's vote, null takes it back. */
    private JsonObject vote(StubServer.Req r, Integer value) {
        String device = r.h(DEVICE);
        String id = r.q("itemid");
        failIf(device == null, 400, "device id required");
        failIf(id == null || !events.containsKey(id), 404, "no such event");
        ranksBeforeLastVote = ranks(ranking());
        Map<String, Integer> v = votes.computeIfAbsent(id, k -> new HashMap<>());
        if (value == null) {
            v.remove(device);
        } else {
            v.put(device, value);
        }
        return ok();
    }

    private static String consentKey(StubServer.Req r, String who) {
        return (r.q("variant") == null ? "" : r.q("variant")) + "|" + who;
    }

    private JsonObject gdpr(StubServer.Req r, String api) {
        String access = r.h(ACCESS_ID);
        Boolean agreed = access == null ? null : consents.get(consentKey(r, "a:" + access));
        if (agreed == null && r.h(DEVICE) != null) {
            agreed = consents.get(consentKey(r, "d:" + r.h(DEVICE)));
        }
        return policy(api, agreed);
    }

    private JsonObject policy(String api, Boolean agreed) {
        return detail(obj("type", 1000, "itemid", policyId, "gdpr_url", api + "/gdpr/page", "version", str(policy, "version"),
                "create_time", policyTime, "user_agreed", Boolean.TRUE.equals(agreed), "email", str(policy, "email")), 200);
    }

    private JsonObject agreement(StubServer.Req r, String api) {
        failIf(r.q("id") != null && !r.q("id").equals(policyId), 404, "unknown policy " + r.q("id"));
        boolean agreed = "true".equals(r.q("agreed"));
        if (r.h(ACCESS_ID) != null) {
            consents.put(consentKey(r, "a:" + r.h(ACCESS_ID)), agreed);
        }
        if (r.h(DEVICE) != null) {
            consents.put(consentKey(r, "d:" + r.h(DEVICE)), agreed);
        }
        return policy(api, agreed);
    }

    private JsonObject deactivate(StubServer.Req r) {
        failIf(r.h("melvitra-Client-Id") == null, 400, "client id required");
        User u = caller(r, false);
        failIf(u == null, 404, "no such user");
        users.remove(u.id);
        alarms.values().removeIf(a -> a.user == u.id);
        devices.values().removeIf(id -> id == u.id);
        consents.keySet().removeIf(k -> k.endsWith("|a:" + u.id));
        return ok();
    }

    /** Status 200 with a status detail, which both the app's and the consent library's parsers accept. */
    private static JsonObject ok() {
        return detail(obj("type", 0, "itemid", "status", "statuscode", 200), 200);
    }

    private static double km(Event e, double lat, double lon) {
        return meters(dbl(e.o, "lat"), dbl(e.o, "lon"), lat, lon) / 1000;
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static int num(JsonObject o, String k, int def) {
        try {
            return o.has(k) ? o.get(k).getAsInt() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    static Double dbl(JsonObject o, String k) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }

    private static void failIf(boolean failed, int code, String message) {
        if (failed) {
            throw new Fail(code, message);
        }
    }

    /** An answer with an error statuscode (HTTP 200, as the app reads the body's code). */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Event {
        final JsonObject o;
        final String id;
        final List<ZonedDateTime[]> performances = new ArrayList<>();
        ZonedDateTime reductionUntil;

        Event(JsonObject o) {
            this.o = o;
            this.id = str(o, "id");
        }

        ZonedDateTime start() {
            return performances.get(0)[0];
        }

        ZonedDateTime end() {
            return performances.get(performances.size() - 1)[1];
        }

        /** Start of the first performance that has not ended. */
        ZonedDateTime next(ZonedDateTime now) {
            return performances.stream().filter(p -> p[1].isAfter(now)).map(p -> p[0]).findFirst().orElse(end());
        }

        boolean promo(ZonedDateTime now) {
            return reductionUntil != null && reductionUntil.isAfter(now);
        }
    }

    private static final class User {
        final long id;
        final String token;
        final Set<String> categories = new TreeSet<>();
        /** The linked Facebook token and Spotify code, null when not linked. */
        String facebook, spotify;
        boolean localMusic;
        Double lat, lon;

        User(long id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    private static final class Alarm {
        final String id, title;
        final long user;
        final boolean localMusic;
        final Set<String> seen = new HashSet<>();

        Alarm(String id, long user, String title, boolean localMusic) {
            this.id = id;
            this.user = user;
            this.title = title;
            this.localMusic = localMusic;
        }

        boolean matches(Event e) {
            return str(e.o, "title").toLowerCase().contains(title.toLowerCase());
        }
    }

}
