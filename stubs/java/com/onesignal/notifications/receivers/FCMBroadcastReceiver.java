// Stand-in for com.onesignal.notifications.receivers.FCMBroadcastReceiver (OneSignal SDK 5, not served
// from Maven Central): takes a push ("com.google.android.c2dm.intent.RECEIVE" with the extras "title",
// "alert" and "custom" = {"i": notification id, "a": {additional data}}) and hands it to the app's
// INotificationServiceExtension, named by the manifest meta-data "com.onesignal.NotificationServiceExtension".
// Displaying is left to the extension.
package com.onesignal.notifications.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import org.json.JSONObject;

public class FCMBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTENSION_META_DATA = "com.onesignal.NotificationServiceExtension";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // The intent's action is not checked here, so any broadcast with extras is treated as a
        // push.
        if (extras == null) return;
        String id = null;
        JSONObject data = null;
        try {
            // A push without "custom" is still handed on here, with a null id and no data; the SDK
            // does not treat such a push as its own.
            String custom = extras.getString("custom");
            if (custom != null) {
                JSONObject json = new JSONObject(custom);
                id = json.optString("i", null);
                data = json.optJSONObject("a");
            }
        } catch (Exception e) {
            Log.w("OneSignal", "push with an unreadable \"custom\" extra", e);
        }
        handOn(context, new Notification(id, extras.getString("title"), extras.getString("alert"), data));
    }

    /** Gives the notification to the app's extension; false when the manifest names none. */
    public static boolean handOn(final Context context, final INotification notification) {
        INotificationServiceExtension extension = extension(context);
        if (extension == null) return false;
        extension.onNotificationReceived(new INotificationReceivedEvent() {
            @Override
            public Context getContext() {
                return context.getApplicationContext();
            }

            @Override
            public INotification getNotification() {
                return notification;
            }

            // Empty here: this receiver shows nothing either way, while the SDK displays the
            // notification unless preventDefault is called.
            @Override
            public void preventDefault() {
            }
        });
        return true;
    }

    private static INotificationServiceExtension extension(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(EXTENSION_META_DATA);
            if (name == null) return null;
            return (INotificationServiceExtension) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e("OneSignal", "cannot make the notification service extension", e);
            return null;
        }
    }

    static final class Notification implements INotification {
        private final String id, title, body;
        private final JSONObject data;

        Notification(String id, String title, String body, JSONObject data) {
            this.id = id;
            this.title = title;
            this.body = body;
            this.data = data;
        }

        @Override
        public String getNotificationId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public JSONObject getAdditionalData() {
            return data;
        }
    }
}
