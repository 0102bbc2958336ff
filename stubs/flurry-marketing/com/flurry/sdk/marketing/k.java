/*
 * Stand-in for part of the Flurry marketing (push) module (com.flurry.sdk.marketing): the base of
 * the FCM (b) and ADM (a) push handlers. It holds the registered listeners, the module's
 * options and settings, turns a message's data into JSON and matches it against a listener's
 * filter. (No nested or anonymous classes here: k$3 to k$6 are separate top-level classes.)
 */
package com.flurry.sdk.marketing;

import android.util.Log;

import com.flurry.android.marketing.FlurryMarketingOptions;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.flurry.sdk.cy;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class k {

    static final String TAG = "FlurryNotificationBase";

    /** The registered listeners, by name. */
    public final Map<String, d> listeners = new ConcurrentHashMap<String, d>();

    volatile FlurryMarketingOptions options;
    volatile boolean autoIntegration;
    volatile boolean notificationsEnabled = true;

    /** The options of the default notification (see FlurryMarketingModule). */
    public void setOptions(FlurryMarketingOptions options) {
        this.options = options;
    }

    /** Records whether messages arrive by auto integration. */
    public final void a(boolean isAutoIntegration) {
        cy.a(Log.DEBUG, TAG, "Auto integration: " + isAutoIntegration);
        autoIntegration = isAutoIntegration;
    }

    /** Records whether the app's notifications are enabled; the default notification needs it. */
    public void b(boolean enabled) {
        notificationsEnabled = enabled;
    }

    /** The message's data as JSON; null when there is no data. */
    public final JSONObject a(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null || data.isEmpty()) return null;
        return new JSONObject(data);
    }

    /** Whether the message matches the listener's filter from filter entry 'from' on. */
    public final boolean a(JSONObject message, d listener, int from) {
        if (from >= listener.keys.length) return true;
        String key = listener.keys[from];
        String expected = listener.values[from];
        if (key == null || !message.has(key)) return false;
        if (expected != null && !expected.equals(message.optString(key))) return false;
        return a(message, listener, from + 1);
    }

    /** Builds the FlurryMessage of an FCM message: title, body and all its data. */
    static FlurryMessage toFlurryMessage(RemoteMessage remoteMessage) {
        HashMap<String, String> data = new HashMap<String, String>();
        if (remoteMessage.getData() != null) data.putAll(remoteMessage.getData());
        String title = data.get("title");
        String body = data.get("body");
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            if (title == null) title = notification.getTitle();
            if (body == null) body = notification.getBody();
        }
        return new FlurryMessage(title, body, data);
    }
}
