/*
 * Pushes the FCM token and the app's notification-enabled setting into the observable at
 * com.flurry.sdk.n.a().j and notifies its observers with a new aw holding both current values,
 * logging an event through be each time. Both updates happen only when a() finds
 * com.flurry.sdk.b.a() non-null; otherwise they are dropped.
 */
package com.flurry.sdk.marketing;

import android.util.Log;

import com.flurry.sdk.aw;
import com.flurry.sdk.ax;
import com.flurry.sdk.be;
import com.flurry.sdk.cy;

import java.util.Collections;

public final class g {

    private static String TAG = "StreamingSupportWrapper";

    /**
     * Only the FCM type is handled; every other type returns without effect.
     */
    public static void a(n.a type, String token) {
        switch (type) {
            case FCM:
                if (a()) {
                    ax notificationObservable = com.flurry.sdk.n.a().j;
                    be.a();
                    be.b("FCM Token Received", Collections.emptyMap());
                    notificationObservable.a = token;
                    // Only the token field changes, but the notification carries both fields, so
                    // observers always receive the current enabled flag too.
                    notificationObservable.notifyObservers(new aw(notificationObservable.a, notificationObservable.b));
                }
                return;
            default:
                return;
        }
    }

    public static void a(boolean enabled) {
        cy.a(Log.DEBUG, TAG, "Notification enabled: " + enabled);
        if (a()) {
            ax notificationObservable = com.flurry.sdk.n.a().j;
            be.a();
            be.b("App Notification Setting Received: " + enabled, Collections.emptyMap());
            // Only the enabled flag changes; the stored token travels with it in the aw.
            notificationObservable.b = enabled;
            notificationObservable.notifyObservers(new aw(notificationObservable.a, notificationObservable.b));
        }
    }

    public static boolean a() {
        // The guard used by both update methods.
        return com.flurry.sdk.b.a() != null;
    }

}
