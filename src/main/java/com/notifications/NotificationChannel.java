/*
 * Id and display name pair that NotificationHelp.init registers with the system.
 */
package com.notifications;

public class NotificationChannel {
    public String id;
    public String name;

    public NotificationChannel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
