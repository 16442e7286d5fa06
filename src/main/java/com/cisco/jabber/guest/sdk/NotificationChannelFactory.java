/*
 * Wraps the Android NotificationChannel constructor in a static method that passes id, name and
 * importance straight through.
 */
package com.cisco.jabber.guest.sdk;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
