/*
 * Stand-in for part of the Flurry marketing (push) module (com.flurry.sdk.marketing): the task
 * that shows the default notification of a message no listener took, with the app's icon on a
 * default channel (created on API 26+ when missing); its tap opens the options' launcher activity
 * (else the app's launch intent) with the extra "flurryMessage" holding the FlurryMessage. It
 * needs Flurry's context, so nothing is shown before Flurry is initialised, nor when the app's
 * notifications are off.
 */
package com.flurry.sdk.marketing;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.flurry.android.marketing.FlurryMarketingOptions;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.flurry.sdk.cy;
import com.flurry.sdk.eb;
import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.atomic.AtomicInteger;

public final class k$6 extends eb {

    static final String EXTRA_FLURRY_MESSAGE = "flurryMessage";
    private static final String DEFAULT_CHANNEL_ID = "flurry_default";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final k base;
    private final RemoteMessage remoteMessage;

    public k$6(k base, RemoteMessage remoteMessage) {
        this.base = base;
        this.remoteMessage = remoteMessage;
    }

    @Override
    public void a() {
        Context context = com.flurry.sdk.b.a();
        if (context == null) {
            cy.a(Log.WARN, k.TAG, "Flurry is not initialised: no notification shown");
            return;
        }
        if (!base.notificationsEnabled) {
            cy.a(Log.INFO, k.TAG, "Notifications are off: no notification shown");
            return;
        }
        FlurryMessage message = k.toFlurryMessage(remoteMessage);
        FlurryMarketingOptions options = base.options;

        int icon = context.getApplicationInfo().icon;
        String channelId = DEFAULT_CHANNEL_ID;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(
                        new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }

        int id = NEXT_ID.getAndIncrement();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setAutoCancel(true);

        Intent intent = null;
        if (options != null && options.getLauncherActivity() != null) {
            intent = new Intent(context, options.getLauncherActivity());
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            intent.putExtra(EXTRA_FLURRY_MESSAGE, message);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        }

        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
