// Stand-in for com.onesignal.OneSignal (OneSignal SDK 5, not served from Maven Central). No push
// service is reached: initialising keeps the app id; pushes come in through FCMBroadcastReceiver, which
// hands them to the app's notification service extension.
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;

import com.onesignal.debug.IDebugManager;
import com.onesignal.debug.LogLevel;
import com.onesignal.notifications.INotificationsManager;

public final class OneSignal {
    private static Context appContext;
    private static String appId;
    private static LogLevel logLevel = LogLevel.WARN;

    private OneSignal() {
    }

    /**
     * Nothing is registered with a push service here; a later call replaces the stored context and
     * id.
     */
    public static void initWithContext(Context context, String id) {
        appContext = context.getApplicationContext();
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static IDebugManager getDebug() {
        return new IDebugManager() {
            @Override
            public LogLevel getLogLevel() {
                return logLevel;
            }

            @Override
            public void setLogLevel(LogLevel level) {
                logLevel = level;
            }
        };
    }

    public static INotificationsManager getNotifications() {
        return new INotificationsManager() {
            /** Removes the app's notifications from the status bar. */
            @Override
            public void clearAllNotifications() {
                if (appContext == null) return;
                NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) manager.cancelAll();
            }
        };
    }
}
