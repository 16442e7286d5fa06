// Stand-in for com.onesignal.notifications.INotificationServiceExtension (OneSignal SDK 5, not served from Maven Central): the app's
// class named by the manifest meta-data "com.onesignal.NotificationServiceExtension" gets each push.
package com.onesignal.notifications;

public interface INotificationServiceExtension {
    void onNotificationReceived(INotificationReceivedEvent event);
}
