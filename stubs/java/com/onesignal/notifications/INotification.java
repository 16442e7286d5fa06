// Stand-in for com.onesignal.notifications.INotification (OneSignal SDK 5, not served from Maven Central): a pushed notification.
package com.onesignal.notifications;

import org.json.JSONObject;

public interface INotification {
    String getNotificationId();

    String getTitle();

    String getBody();

    /** The custom key/value data sent with the push, or null. */
    JSONObject getAdditionalData();
}
