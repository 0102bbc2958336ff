/*
 * Stand-in for part of the Flurry marketing (push) module (com.flurry.sdk.marketing): the task
 * that logs the receipt of a message and, when Flurry is initialised, records it with Flurry.
 */
package com.flurry.sdk.marketing;

import android.util.Log;

import com.flurry.sdk.be;
import com.flurry.sdk.cy;
import com.flurry.sdk.eb;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

public final class k$5 extends eb {

    private final k base;
    private final RemoteMessage remoteMessage;

    public k$5(k base, RemoteMessage remoteMessage) {
        this.base = base;
        this.remoteMessage = remoteMessage;
    }

    @Override
    public void a() {
        cy.a(Log.DEBUG, k.TAG, "Message received: " + remoteMessage.getMessageId());
        if (g.a()) {
            be.a();
            be.b("FCM Message Received", Collections.<String, String>emptyMap());
        }
    }
}
