// Stand-in for com.onesignal.notifications.INotificationsManager (OneSignal SDK 5, not served from Maven Central).
package com.onesignal.notifications;

public interface INotificationsManager {
    void clearAllNotifications();
}
