package com.notifications;

import android.content.Context;

public class NotificationHelp {
    private static NotificationHelp instance;

    public static NotificationHelp getInstance() {
        if (instance == null) {
            instance = new NotificationHelp();
        }
        return instance;
    }

    public void addNotificationChannel(NotificationChannel channel) {
    }

    public void init(Context context, int smallIcon, boolean debug) {
    }
}
