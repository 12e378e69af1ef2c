package com.zalledor.ticket.wien;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import butterknife.internal.DebouncingOnClickListener;

import com.facebook.FacebookSdk;
import com.melvitra.consent.ConsentActivity;
import com.melvitra.consent.ConsentManagerFactory;
import com.melvitra.support.domain.UseCaseHandler;
import com.zalledor.ticket.wien.activities.SplashActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.data.webservice.proxy.ProxyInterceptor;
import com.squareup.picasso.Picasso;
import com.zalledor.ticket.wien.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.StubServer;

/**
 * The host's part of running the app under Robolectric, shared by the start and the tests: the
 * stub server that stands in for every outside server, the parts a device's content providers
 * would set up, and following the activities the app starts.
 */
public final class AppHost {

    private static StubServer server;
    /** Every stub server started in this JVM, the shared one first. */
    private static final List<StubServer> servers = new ArrayList<>();

    private AppHost() {
    }

    /**
     * Starts the stub server once per JVM and points the app's outside servers at it.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(Integer.getInteger("stub.port", 0));
                servers.add(server);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(ProxyInterceptor.PROXY_URL_PROPERTY, server.proxyUrl());
        }
        return server;
    }

    /**
     * What a device gives the app at start: a fast (Wifi) network, and what its content providers
     * set up: Facebook's SDK and Picasso's singleton need a context.
     */
    public static void setUpDevice() {
        // Calls that an earlier test left under way end first: their answers would reach the app's
        // shared presenters once this test's screens have taken them.
        long deadline = System.currentTimeMillis() + 5_000;
        while (!appAtRest() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A click in an earlier test closed ButterKnife's click guard and posted its reopening to
        // the main looper, which has been reset since.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A snackbar of an earlier test never timed out on its clock; left in the material library's
        // static manager, it would keep this test's snackbars waiting behind it.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        try {
            Picasso.get();
        } catch (IllegalStateException e) {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        }
        // The consent manager is a static singleton that outlives a test (on a device, the process):
        // its 500 ms launch debounce, on Robolectric's clock that restarts with each test, would
        // swallow this start's consent check.
        try {
            Field lastStart = ConsentManagerFactory.get().getClass().getDeclaredField("lastStartOfCheckForConsent");
            lastStart.setAccessible(true);
            lastStart.setLong(ConsentManagerFactory.get(), 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fresh device for one test, as a new process on it would start: its own ANDROID_ID (the stub
     * server keeps consent per device), and the Application's start run again now that the stub
     * server is up, since Robolectric keeps static singletons such as the consent manager between tests.
     */
    public static void newDevice() {
        server();
        setUpDevice();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(System.nanoTime()));
        ReflectionHelpers.setStaticField(ConsentManagerFactory.class, "consentManager", null);
        ReflectionHelpers.setStaticField(ConsentManagerFactory.class, "consentManagerInner", null);
        EventAlarm.get().onCreate();
    }

    /**
     * A fresh device whose app talks to a stub server of its own, seeded from the given folder: for
     * data the shared seed doesn't hold. Later devices go back to the shared server.
     */
    public static StubServer newDeviceServedFrom(Path seedDir) {
        StubServer other;
        try {
            other = StubServer.start(0, seedDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        servers.add(other);
        System.setProperty(ProxyInterceptor.PROXY_URL_PROPERTY, other.proxyUrl());
        try {
            newDevice();
        } finally {
            System.setProperty(ProxyInterceptor.PROXY_URL_PROPERTY, server().proxyUrl());
        }
        return other;
    }

    /**
     * A user logged in on this device as the login screen leaves one: GET account/login with the
     * Facebook token or Spotify code, the answer kept in UserSettings.
     */
    public static UserAuthData logIn(String facebookToken, String spotifyCode) {
        Context context = RuntimeEnvironment.getApplication();
        UserAuthData[] user = new UserAuthData[1];
        EventAlarm.get().api().login(DeviceUtil.getDeviceId(context), facebookToken, spotifyCode, false, new OnLoadDetailListener() {
            @Override
            public void onDetailLoaded(ApiModel response) {
                user[0] = (UserAuthData) response;
            }

            @Override
            public void onDetailLoadError(int code, String message, Throwable t) {
                throw new AssertionError(code + " " + message);
            }
        });
        idle();
        UserSettings.login(context, user[0]);
        return user[0];
    }

    /** The shared seed with its events changed, in a folder of its own. */
    public static Path seedWithEvents(Consumer<JsonArray> change) throws IOException {
        Path shared = StubServer.sharedSeed();
        JsonObject backend = JsonParser.parseString(new String(Files.readAllBytes(shared.resolve("backend.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(backend.getAsJsonArray("events"));
        Path dir = Files.createTempDirectory("seed");
        Files.write(dir.resolve("backend.json"), backend.toString().getBytes(StandardCharsets.UTF_8));
        Files.copy(shared.resolve("foursquare.json"), dir.resolve("foursquare.json"));
        return dir;
    }

    /**
     * A first run from the launcher to the login screen, the consent screen on top of it accepted
     * as a user does it: read on to the end, then agree.
     */
    public static LoginActivity firstRunWithConsent() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowActivity splash = Shadows.shadowOf(launch(SplashActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID)).get());
        Activity consent = Robolectric.buildActivity(ConsentActivity.class, splash.getNextStartedActivity()).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, splash.getNextStartedActivity()).setup().get();
        idle();
        consent.findViewById(R.id.btnAccept).performClick();
        consent.findViewById(R.id.btnAccept).performClick();
        idle();
        if (!consent.isFinishing()) {
            throw new AssertionError("consent not accepted");
        }
        return login;
    }

    /**
     * The dialog shown last (the app's dialogs are AppCompat ones).
     */
    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Alarm titles that all match one seed event: the 34 prefixes of its title, a page of 30 and
     * part of the next.
     */
    public static String[] pageAndMoreAlarms() {
        String title = "Ice Hockey: Vienna Capitals - Graz99ers";
        Set<String> titles = new LinkedHashSet<>();
        for (int i = 1; i <= title.length(); i++) {
            titles.add(title.substring(0, i).trim());
        }
        return titles.toArray(new String[0]);
    }

    /**
     * Creates alarms for the logged-in user through the app's own Api.
     */
    public static void addAlarms(String... titles) {
        Context context = RuntimeEnvironment.getApplication();
        Replies replies = new Replies();
        for (String title : titles) {
            EventAlarm.get().api().createAlarm(UserSettings.getUserId(context), UserSettings.getAuthToken(context),
                    DeviceUtil.getDeviceId(context), title, replies);
        }
        replies.await(titles.length);
    }

    /**
     * Collects the Api's answers; an error fails the caller.
     */
    private static final class Replies implements OnLoadDetailListener {
        private final List<ApiModel> models = new ArrayList<>();

        @Override
        public void onDetailLoaded(ApiModel model) {
            models.add(model);
        }

        @Override
        public void onDetailLoadError(int errorCode, String message, Throwable error) {
            throw new IllegalStateException("the server answered " + errorCode + " " + message, error);
        }

        List<ApiModel> await(int count) {
            for (int i = 0; i < 20 && models.size() < count; i++) {
                idle();
            }
            return models;
        }
    }

    /**
     * Logs in (unless logged in already), starts the app from its launcher with the given extras
     * and opens the main screen it routes a logged-in user to (the consent check it starts on top
     * is left aside).
     */
    public static MainActivity startMain(Intent extras) {
        if (!UserSettings.isLoggedIn(RuntimeEnvironment.getApplication())) {
            logIn();
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        if (extras != null) {
            launcher.putExtras(extras);
        }
        // Built directly: the test may have set the device up (offline, say) already.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next;
        while ((next = Shadows.shadowOf(splash).getNextStartedActivity()) != null) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                idle();
                return main;
            }
        }
        throw new IllegalStateException("the launcher opened no main screen");
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent) {
        server();
        setUpDevice();
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /**
     * Opens, one after the other, the activities that the given activity started, and returns the
     * last one still open: the screen the user sees.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity activity) {
        // Robolectric hands back the started intents newest first.
        Deque<Intent> started = new ArrayDeque<>();
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            started.push(next);
        }
        Activity top = activity;
        for (Intent intent : started) {
            if (intent.getComponent() == null) {
                continue; // an implicit intent, such as the system's permission dialog
            }
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity opened = Robolectric.buildActivity(cls, intent).setup().get();
                idle();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a moment later, as a user looks
                // A screen that closed by itself (a consent check already given) shows nothing.
                if (!opened.isFinishing()) {
                    top = follow(opened);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return top;
    }

    /**
     * Runs the services the app started, as the device would, and lets them finish.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /**
     * Taps a view and lets the tap's follow-up run: ButterKnife's click listeners drop every tap
     * until the main looper has run once after the last one.
     */
    public static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets the stub server answer and the main looper deliver what the app posted: returns once
     * neither has had anything to do for a while (at most ten seconds).
     */
    public static void idle() {
        server();
        long deadline = System.currentTimeMillis() + 10_000;
        long served = -1;
        int quiet = 0;
        while (quiet < 6 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long now = servers.stream().mapToLong(StubServer::served).sum();
            boolean still = now == served && servers.stream().allMatch(s -> s.busy() == 0)
                    && ShadowLooper.shadowMainLooper().isIdle() && appAtRest();
            quiet = still ? quiet + 1 : 0;
            served = now;
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * No use case of the app running or waiting, and no call of its web clients under way (OkHttp
     * names a thread after the call it runs until the call and its callback end).
     */
    private static boolean appAtRest() {
        ThreadPoolExecutor useCases = ReflectionHelpers.getField(
                ReflectionHelpers.getField(UseCaseHandler.getInstance(), "useCaseScheduler"), "executor");
        return useCases.getActiveCount() == 0 && useCases.getQueue().isEmpty()
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http"));
    }

    /**
     * The texts of the views that are shown, in layout order.
     */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * A user logged in on this device with a new Facebook account.
     */
    public static UserAuthData logIn() {
        server();
        setUpDevice();
        return logIn("fb-token-" + System.nanoTime(), null);
    }

    /**
     * Grants the location permissions and gives the device a GPS fix (none when lat is null).
     */
    public static void deviceAt(Double lat, double lon) {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (lat != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setTime(System.currentTimeMillis());
            Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            idle();
        }
    }

    /**
     * Puts the device on or off its (Wifi) network and tells the app as Android does, with a
     * sticky connectivity broadcast.
     */
    public static void network(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * What each row of an events list shows, bound as the list binds it: the status text, the
     * event title ("" for a collapsed row), or "featured:N" / "loose:N" for a slider of N events.
     */
    public static List<String> eventRows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, type);
            adapter.onBindViewHolder(holder, i);
            View row = holder.itemView;
            RecyclerView slider = row.findViewById(R.id.rv_loose_events);
            if (slider != null) {
                // 2 is EventAdapter's view type of the featured slider
                rows.add((type == 2 ? "featured:" : "loose:")
                        + (slider.getVisibility() == View.VISIBLE ? slider.getAdapter().getItemCount() : 0));
            } else if (row.findViewById(R.id.tv_status) != null) {
                rows.add(((TextView) row.findViewById(R.id.tv_status)).getText().toString());
            } else {
                boolean collapsed = row.findViewById(R.id.root).getLayoutParams().width == 0;
                rows.add(collapsed ? "" : ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            }
        }
        return rows;
    }
}
