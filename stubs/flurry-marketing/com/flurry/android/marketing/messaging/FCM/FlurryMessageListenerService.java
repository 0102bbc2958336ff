/*
 * Stand-in for the Flurry marketing (push) module (com.flurry.android.marketing.messaging.FCM):
 * the FirebaseMessagingService that hands FCM messages and tokens to the push module.
 */
package com.flurry.android.marketing.messaging.FCM;

import com.flurry.sdk.marketing.l;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FlurryMessageListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        l.a().a(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        l.a(token);
    }
}
