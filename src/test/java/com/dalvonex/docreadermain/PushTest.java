/*
 * Hands a push message carrying a url data field straight to FlurryMessageListenerService and
 * checks the single notification posted. Its tap intent is then replayed into SplashActivity,
 * consent is accepted and MainActivity is launched. The test waits for MainActivity to start an
 * ACTION_VIEW of that url.
 */
package com.dalvonex.docreadermain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalvonex.docreadermain.app.MainActivity;
import com.flurry.android.marketing.messaging.FCM.FlurryMessageListenerService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushWithUrlShowsNotificationWhoseTapOpensTheUrl() {
        // DocReaderApplication.onCreate has run AnalyticsHelp.init; the message arrives as FCM delivers it
        RemoteMessage message = new RemoteMessage.Builder("x@gcm.googleapis.com").addData("url", "https://example.com/offer").build();
        // create() builds the service, and the message is passed to onMessageReceived directly;
        // 100 ms of looper time lets the notification be posted.
        Robolectric.buildService(FlurryMessageListenerService.class).create().get().onMessageReceived(message);
        TestUtil.idle(100);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // getSavedIntent gives the intent wrapped by the notification's PendingIntent, which is
        // what a tap would start.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        TestUtil.grantStorage();
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        TestUtil.latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.launchNext(MainActivity.class);

        Intent[] view = new Intent[1];
        // Each poll takes the next started activity, and the array carries the first non-null one
        // out of the lambda.
        TestUtil.idleUntil(() -> (view[0] = TestUtil.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("https://example.com/offer", view[0].getDataString());
    }
}
