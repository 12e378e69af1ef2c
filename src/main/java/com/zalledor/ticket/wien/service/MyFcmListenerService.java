/*
 * Receives Firebase data messages, logs every payload key and reads the message, action, itemid,
 * web and link fields. It then broadcasts an empty local intent so in-process listeners know a
 * push arrived, and only when a message text exists does it URL-decode that text and hand it, with
 * the other four fields, to NotificationUtil to post a notification. The broadcast manager is set
 * in onCreate, so sendResult depends on onCreate having run first.
 */
package com.zalledor.ticket.wien.service;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalledor.ticket.wien.utils.NotificationUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class MyFcmListenerService
        extends FirebaseMessagingService
{
    private static final String TAG = MyFcmListenerService.class.getSimpleName();
    /**
     * Action string of the local broadcast that sendResult sends; receivers must register for this
     * exact value.
     */
    public static final String BROADCAST_RESULT="broadcast_result";
    public static final String ACTION_WEB = "web";
    public static final String ACTION_DETAIL = "detail";
    public static final String ACTION_BIRTHDAY = "birthday";
    public static final String ACTION_EVENTALARM = "eventalarm";
    public static final String ACTION_CHARTS = "charts";

    /**
     * Stays null until onCreate runs.
     */
    private LocalBroadcastManager broadcastManager;
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * The intent carries no extras, so receivers learn only that a message arrived, not what it
     * contained.
     */
    public void sendResult() {
        Intent intent = new Intent(BROADCAST_RESULT);
        broadcastManager.sendBroadcast(intent);
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map data = remoteMessage.getData();

        for (Object o : data.keySet())
        {
            Log.v(TAG, "key set: " + (String)o);
        }


        String message = null;
        String action = null;
        String link = null;
        String itemid = null;
        String web = null;
        if (data != null) {
            message = (String)data.get("message");
            action = (String)data.get("action");
            itemid = (String)data.get("itemid");
            web = (String)data.get("web");
            link = (String)data.get("link");
        }
        // Sent before the message check, so listeners are notified even for pushes that produce no
        // notification.
        sendResult();
        if (message != null) {
            try
            {
                // URL decoding turns percent escapes and '+' into characters, for example
                // "Hallo+Welt%21" becomes "Hallo Welt!".
                message = URLDecoder.decode(message, "UTF-8");
                NotificationUtil.sendNotification(message, action, itemid, web, link);
            }
            catch (UnsupportedEncodingException e)
            {
                // If decoding fails, no notification is sent.
                e.printStackTrace();
            }
        }
    }
}
