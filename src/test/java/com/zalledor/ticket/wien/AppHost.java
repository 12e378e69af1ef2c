package com.zalledor.ticket.wien;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.facebook.FacebookSdk;
import com.zalledor.ticket.wien.activities.SplashActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.data.webservice.proxy.ProxyInterceptor;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import stubserver.StubServer;

/**
 * The host's part of running the app under Robolectric, shared by the start and the tests: the
 * stub server that stands in for every outside server, the parts a device's content providers
 * would set up, and following the activities the app starts.
 */
public final class AppHost {

    private static StubServer server;
    private static long lastLaunch;

    private AppHost() {
    }

    /**
     * Starts the stub server once per JVM and points the app's outside servers at it.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(Integer.getInteger("stub.port", 0));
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
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        try {
            Picasso.get();
        } catch (IllegalStateException e) {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        }
    }

    /**
     * Logs a new Facebook user in through the app's own Api against the stub server and stores the
     * session as the login screen does, so later calls carry a token the server knows.
     */
    public static UserAuthData logIn() {
        server();
        Context context = RuntimeEnvironment.getApplication();
        Replies replies = new Replies();
        EventAlarm.get().api().login(DeviceUtil.getDeviceId(context), "fb-" + UUID.randomUUID(), null, false, replies);
        UserAuthData auth = (UserAuthData) replies.await(1).get(0);
        UserSettings.login(context, auth);
        return auth;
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
     * The location permission granted and a network fix at the given place, which the fused
     * location stand-in hands on from LocationManager.
     */
    public static void locateDevice(double latitude, double longitude) {
        Application application = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Shadows.shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Starts the app from its launcher with the given extras and opens the main screen it routes a
     * logged-in user to (the consent check it starts on top is left aside).
     */
    public static MainActivity startMain(Intent extras) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        if (extras != null) {
            launcher.putExtras(extras);
        }
        Activity splash = launch(SplashActivity.class, launcher).get();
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
        // The consent check, one per JVM here, ignores a start within 500 ms of its last one.
        long wait = lastLaunch + 500 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        lastLaunch = System.currentTimeMillis();
        return controller;
    }

    /**
     * Opens, one after the other, the activities that the given activity started, and returns the
     * last one: the screen the user sees.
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
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                top = follow(Robolectric.buildActivity(cls, intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        return top;
    }

    /**
     * Lets the stub server answer and the main looper deliver what the app posted.
     */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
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
}
