/*
 * Stand-in for part of the Flurry marketing (push) module (com.flurry.sdk.marketing): the task
 * that hands a message to a listener whose filter matched it.
 */
package com.flurry.sdk.marketing;

import com.flurry.sdk.eb;
import com.google.firebase.messaging.RemoteMessage;

public final class k$4 extends eb {

    private final k base;
    private final d listener;
    private final RemoteMessage remoteMessage;

    public k$4(k base, d listener, RemoteMessage remoteMessage) {
        this.base = base;
        this.listener = listener;
        this.remoteMessage = remoteMessage;
    }

    @Override
    public void a() {
        listener.onMessageReceived(k.toFlurryMessage(remoteMessage));
    }
}
