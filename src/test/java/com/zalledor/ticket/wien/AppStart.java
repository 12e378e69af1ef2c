package com.zalledor.ticket.wien;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.melvitra.consent.ConsentManagerFactory;
import com.zalledor.ticket.wien.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test): runs the app as its users start it, in its host Robolectric, from the
 * manifest's launcher through the app's own routing, against the stub server; prints the visible
 * texts of the screen that opens and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("java.vm.name", "Dalvik"); // as in the pom's test runs
        System.out.println("Stub server: " + AppHost.server().proxyUrl());
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        AppHost.server().stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        if (System.getenv("START_LOGGED_IN") != null) {
            // A user who accepted the consent on the first run and logged in; the login moves the
            // consent to the new account, as LoginFragment does.
            AppHost.newDevice();
            AppHost.firstRunWithConsent();
            AppHost.logIn();
            ConsentManagerFactory.get().updateAnonymousDeviceIdConsentWithAccessId(success -> { });
            AppHost.idle();
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity splash = AppHost.launch(SplashActivity.class, launcher).get();
        AppHost.idle();
        Activity screen = AppHost.follow(splash);
        AppHost.idle();
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(AppHost.visibleTexts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
