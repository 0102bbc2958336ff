/*
 * Stand-in for the Flurry marketing (push) module
 * (com.flurry.android.marketing.messaging.notification): a push message, built from the FCM
 * message's data ("title", "body", and every entry in appData). It is Serializable, so it travels
 * as the "flurryMessage" intent extra of the default notification.
 */
package com.flurry.android.marketing.messaging.notification;

import java.io.Serializable;
import java.util.HashMap;

public class FlurryMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final String body;
    /** The message's data, key to value. */
    public HashMap<String, String> appData;

    public FlurryMessage(String title, String body, HashMap<String, String> appData) {
        this.title = title;
        this.body = body;
        this.appData = appData;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
