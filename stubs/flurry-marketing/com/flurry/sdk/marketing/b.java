/*
 * Stand-in for part of the Flurry marketing (push) module (com.flurry.sdk.marketing): the FCM
 * push handler (a singleton). Tokens and the notification setting go to Flurry through g.
 */
package com.flurry.sdk.marketing;

import static com.flurry.sdk.marketing.n.a.FCM;

public final class b extends k {

    private static b instance;

    private b() {
    }

    public static synchronized b a() {
        if (instance == null) instance = new b();
        return instance;
    }

    /** Passes a new FCM token on to Flurry. */
    public void a(String token) {
        g.a(FCM, token);
    }

    @Override
    public void b(boolean enabled) {
        super.b(enabled);
        g.a(enabled);
    }
}
