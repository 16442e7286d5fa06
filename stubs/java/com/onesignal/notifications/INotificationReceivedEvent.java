// Stand-in for com.onesignal.notifications.INotificationReceivedEvent (OneSignal SDK 5, not served from Maven Central): what the
// app's INotificationServiceExtension is handed when a push arrives.
package com.onesignal.notifications;

import android.content.Context;

public interface INotificationReceivedEvent {
    Context getContext();

    INotification getNotification();

    /** Tells the SDK not to show the notification itself. */
    void preventDefault();
}
