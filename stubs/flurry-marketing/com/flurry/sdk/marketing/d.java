/*
 * Stand-in for part of the Flurry marketing (push) module (com.flurry.sdk.marketing): a messaging
 * listener registered in k.listeners with a filter of key/values. A message reaches it when its
 * data holds every filter key with the filter's value (a null value accepts any value); an empty
 * filter accepts every message.
 */
package com.flurry.sdk.marketing;

import com.flurry.android.marketing.messaging.notification.FlurryMessage;

import java.util.Map;

public abstract class d {

    final String[] keys;
    final String[] values;

    public d(Map<String, String> filter) {
        int size = filter != null ? filter.size() : 0;
        keys = new String[size];
        values = new String[size];
        if (filter != null) {
            int i = 0;
            for (Map.Entry<String, String> entry : filter.entrySet()) {
                keys[i] = entry.getKey();
                values[i] = entry.getValue();
                i++;
            }
        }
    }

    /** A message whose data matched the filter. */
    public abstract void onMessageReceived(FlurryMessage message);

    /** A new FCM token. */
    public void onTokenRefresh(String token) {
    }
}
