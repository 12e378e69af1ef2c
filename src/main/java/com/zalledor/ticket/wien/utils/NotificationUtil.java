/*
 * Posts an app notification that opens SplashActivity with extras when tapped. sendNotification
 * first makes sure the channel exists, then builds the notification around the message. It wraps
 * an intent from getIntent in a one-shot PendingIntent and posts it under an ID derived from the
 * item id. The public key constants name the intent extras, and all Android services are reached
 * through EventAlarm.get().
 */
package com.zalledor.ticket.wien.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.activities.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationUtil {
    public static final String ACTION  = "action";
    public static final String WEB     = "web";
    public static final String LINK    = "link";
    public static final String ID      = "itemid";
    public static final String MESSAGE = "message";

    /**
     * Notifications are posted to this channel ID, and createChannel registers the same ID on API
     * 26 and above.
     */
    public static final String CHANNEL_ID = "eventalarm-channel";

    private final static String TAG = "NotificationUtil";

    public static void sendNotification(final String message, final String action, final String id, final String web, final String link) {
        Log.i(TAG, "[sendNotification] " + message);

        // Runs on every send. From API 26, a notification whose channel doesn't exist is not
        // shown, so the channel must exist before notify is called.
        createChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(EventAlarm.get(), CHANNEL_ID);
        builder.setContentTitle(EventAlarm.get().getString(R.string.app_name));
        builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_notification);

        Intent intent = getIntent(action, id, web, link);

        // A request code of its own per notification, so each one keeps its extras; FLAG_ONE_SHOT
        // lets each intent be fired only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(EventAlarm.get(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        // The ID decides which notification gets replaced. A null or empty id gives 0, so such
        // notifications replace each other, and "42" gives 42. A non-numeric id falls back to the
        // current day, hour, minute and second, e.g. 25143059 for the 25th at 14:30:59; the
        // largest value, 31235959, fits in an int.
        int notificationId = 0;

        if (!TextUtils.isEmpty(id)) {
            try {
                notificationId = Integer.parseInt(id);
            } catch (Exception e) {
                e.printStackTrace();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddHHmmss", Locale.getDefault());

                notificationId = Integer.parseInt(simpleDateFormat.format(new Date()));
            }
        }

        NotificationManager manager = (NotificationManager) EventAlarm.get().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);
    }

    /**
     * Extras are added only when action is non-null; without it, id, web and link are dropped too.
     * CLEAR_TOP clears the activities above an existing SplashActivity in the task instead of
     * stacking a new one.
     */
    private static Intent getIntent(final String action, final String id, final String web, final String link) {
        Log.i(TAG, "[getIntent] action = " + action + "; id = " + id);

        Intent intent = new Intent(EventAlarm.get(), SplashActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (action != null) {
            intent.putExtra(ACTION, action);

            if (id != null) {
                intent.putExtra(ID, id);
            }

            if (web != null) {
                intent.putExtra(WEB, web);
            }

            if (link != null) {
                intent.putExtra(LINK, link);
            }
        }

        return intent;
    }

    /**
     * Below API 26 nothing happens, since channels don't exist there. The channel's light color is
     * the accent color.
     */
    private static void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) EventAlarm.get().getSystemService(Context.NOTIFICATION_SERVICE);

            String name = EventAlarm.get().getString(R.string.channel_name);
            String description = EventAlarm.get().getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(ContextCompat.getColor(EventAlarm.get(), R.color.colorAccent));

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }
}
