/*
 * Stand-in for part of the Flurry marketing (push) module (com.flurry.sdk.marketing): the task
 * that passes a new FCM token on to every registered listener.
 */
package com.flurry.sdk.marketing;

import com.flurry.sdk.eb;

public final class k$3 extends eb {

    private final k base;
    private final String token;

    public k$3(k base, String token) {
        this.base = base;
        this.token = token;
    }

    @Override
    public void a() {
        for (d listener : base.listeners.values()) {
            listener.onTokenRefresh(token);
        }
    }
}
