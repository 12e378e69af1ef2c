/*
 * Tests the push service by starting it with the message data as intent extras, running started
 * services through AppHost and reading what the shadow NotificationManager holds. Tapping is
 * imitated by reading the saved intent of a notification's content PendingIntent. Each test covers
 * one behaviour: the text is decoded and a tap leads from splash to main to detail, two
 * notifications keep separate extras, and a message without text posts nothing.
 */
package com.zalledor.ticket.wien.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.activities.SplashActivity;
import com.zalledor.ticket.wien.detail.DetailActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.utils.NotificationUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app's Api is made, so that it reaches the stub server
        AppHost.server();
    }

    /** Delivers a push as Firebase does: the message data as the extras of the service's start. */
    private List<Notification> push(String... data) {
        // The varargs are read as key, value pairs; an odd count makes data[i + 1] run past the
        // end.
        Intent message = new Intent(context, MyFcmListenerService.class);
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        context.startService(message);
        AppHost.runStartedServices();
        // Returns every notification posted so far, not just this push's, which is why the second
        // push in one test yields a list of two.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification: the activity it opens and what that one starts. */
    private static Intent tap(Notification notification, Class<?> opens) {
        // Asserts that the tap opens the given class and returns that intent for further checks.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void messageShowsNotificationWhoseTapOpensTheEvent() {
        AppHost.logIn("fb-push-message", null);

        // Both "%20" and "+" in the raw text come out as spaces, as the expected "Neues Event
        // heute" shows.
        Notification notification = push("message", "Neues%20Event+heute", "action", "detail", "itemid", "42").get(0);

        assertEquals(NotificationUtil.CHANNEL_ID, notification.getChannelId());
        assertEquals("Neues Event heute", notification.extras.getString(Notification.EXTRA_TEXT));
        ShadowActivity splash = shadowOf(AppHost.launch(SplashActivity.class, tap(notification, SplashActivity.class)).get());
        Intent main = null;
        // The splash screen may start several activities; the loop drains them all and keeps the
        // last one that targets MainActivity.
        for (Intent started; (started = splash.getNextStartedActivity()) != null; ) {
            main = MainActivity.class.getName().equals(started.getComponent().getClassName()) ? started : main;
        }
        assertNotNull(main);
        // Main is set up with the intent splash forwarded, and its first started activity must be
        // the detail screen for item 42 from the push's itemid.
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        Intent detail = screen.getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", detail.getStringExtra(DetailActivity.KEY_EVENT_ID));
    }

    @Test
    public void eachNotificationKeepsItsOwnExtras() {
        push("message", "eins", "action", "detail", "itemid", "1");
        List<Notification> notifications = push("message", "zwei", "action", "web", "web", "https://eventalarm.example/zwei");

        assertEquals(2, notifications.size());
        for (Notification notification : notifications) {
            Intent intent = tap(notification, SplashActivity.class);
            // The order of the notifications is not relied on; the text tells which push each one
            // came from.
            boolean first = "eins".equals(notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(first ? "detail" : "web", intent.getStringExtra(NotificationUtil.ACTION));
        }
    }

    @Test
    public void messageWithoutTextShowsNothing() {
        // The push has an action but no "message", so no notification is posted.
        assertEquals(0, push("action", "charts").size());
    }
}
