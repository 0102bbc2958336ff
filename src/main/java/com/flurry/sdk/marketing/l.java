/*
 * Routes incoming remote messages and token and integration settings through a lazily created
 * singleton. a(RemoteMessage) turns the message into JSON through the object from b.a(), tests it
 * against each registered listener and queues tasks with m.a, which posts them on this class's
 * handler or, when that is null, on the main looper. The static methods log and forward tokens,
 * integration types and notification status, and a(Context) decides whether FCM auto integration
 * is on from a config file, then n.a, defaulting to true.
 */
package com.flurry.sdk.marketing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.flurry.sdk.cy;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class l {
    private static l instance;
    /**
     * Read by m.a for every posted task; when null, tasks go to the main looper instead.
     */
    public Handler handler;

    private l() {
    }

    /**
     * Created on first call under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized l a() {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    /**
     * Synchronized on the instance, so messages are filtered one at a time.
     */
    public final synchronized void a(RemoteMessage remoteMessage) {
        k notificationBase = b.a();
        // The k$5 task is queued before filtering, so it is posted ahead of any match or no-match
        // task for the same message.
        m.a(new k$5(notificationBase, remoteMessage));
        JSONObject messageJson = notificationBase.a(remoteMessage);
        boolean matched = false;
        if (messageJson != null) {
            for (Iterator iterator = notificationBase.listeners.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                d listener = (d) entry.getValue();
                // The loop does not stop at a match: each matching listener gets its own k$4 task,
                // so two matching listeners queue two tasks.
                if (notificationBase.a(messageJson, listener, 0)) {
                    cy.a(Log.INFO, "FlurryNotificationBase", "Notification filter matched");
                    m.a(new k$4(notificationBase, listener, remoteMessage));
                    matched = true;
                }
            }
        }
        // Runs when no listener matched, including when the JSON conversion returned null.
        if (!matched) {
            m.a(new k$6(notificationBase, remoteMessage));
        }
    }

    public static void a(String token) {
        // The token is passed to b.a() directly before the k$3 task is queued.
        b.a().a(token);
        m.a(new k$3(b.a(), token));
    }

    static void a(boolean isAutoIntegration) {
        cy.a(Log.INFO, "FlurryNotificationManager", "Notify app FCM integration type: " + (isAutoIntegration ? "auto" : "manual"));
        b.a().a(isAutoIntegration);
    }

    static void b(boolean isAutoIntegration) {
        cy.a(Log.INFO, "FlurryNotificationManager", "Notify app ADM integration type: " + (isAutoIntegration ? "auto" : "manual"));
        a.a().a(isAutoIntegration);
    }

    static void c(boolean isNotificationEnabled) {
        cy.a(Log.INFO, "FlurryNotificationManager", "Notify app notification status: " + (isNotificationEnabled ? "allowed" : "not allowed"));
        b.a().b(isNotificationEnabled);
        // Notification status goes to both a.a() and b.a(), while each integration type above goes
        // to only one of them.
        a.a().b(isNotificationEnabled);
    }

    static boolean a(Context context) {
        try {
            // The JSON file takes precedence; n.a is consulted only when no config is returned,
            // and a null n.a yields true.
            JSONObject config = o.a("flurryNotificationConfig.json", context);
            if (config != null) {
                // A missing object or key here throws JSONException, which the catch below turns
                // into true.
                return config.getJSONObject("FlurryNotificationSettings").getJSONObject("FCM").getBoolean("autoIntegration");
            }
            Boolean marketingAutoIntegrationType = n.a;
            if (marketingAutoIntegrationType == null) {
                cy.a(Log.ERROR, "FlurryNotificationManager", "Illegal argument: marketingAutoIntegrationType setting is not found");
                return true;
            }
            return marketingAutoIntegrationType.booleanValue();
        } catch (JSONException e) {
            cy.e("FlurryNotificationManager", "flurryNotificationConfig.json is illegal, enable FCM auto integration by default");
            return true;
        }
    }
}
