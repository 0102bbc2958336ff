/*
 * Posts notifications through one shared instance. Channels are queued with
 * addNotificationChannel. Then init records the small icon and debug flag and, on Android 8 and
 * later, creates each queued channel at default importance, so channels added after init are not
 * created by it. showNotification builds an auto-cancelling notification whose tap starts the
 * given intent, and gives each call a new id.
 */
package com.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;

public class NotificationHelp {
    public static String TAG = "NotificationHelp";
    private static NotificationHelp instance;
    private ArrayList<NotificationChannel> channels = new ArrayList<>();
    private int smallIcon;
    private boolean debug;
    /**
     * One counter serves as both the notification id and the PendingIntent request code. It starts
     * at 0, so the first notification is 1. Distinct request codes keep one call's intent from
     * replacing another's under FLAG_UPDATE_CURRENT.
     */
    private int lastId;

    public static NotificationHelp getInstance() {
        if (instance == null) {
            instance = new NotificationHelp();
        }
        return instance;
    }

    public void addNotificationChannel(NotificationChannel channel) {
        channels.add(channel);
    }

    public void init(Context context, int smallIcon, boolean debug) {
        this.smallIcon = smallIcon;
        this.debug = debug;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            for (NotificationChannel channel : channels) {
                manager.createNotificationChannel(new android.app.NotificationChannel(channel.id, channel.name, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /**
     * Synchronized so that concurrent calls never share an id.
     */
    public synchronized void showNotification(Context context, String channelId, String title, String text, Intent tapIntent) {
        lastId++;
        if (debug) {
            Log.d(TAG, "notify " + lastId + " on " + channelId + ": " + title);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT
            // alone.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, lastId, tapIntent, flags));
        NotificationManagerCompat.from(context).notify(lastId, builder.build());
    }
}
