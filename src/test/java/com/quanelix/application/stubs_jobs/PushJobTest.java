/*
 * Delivers a push broadcast to the app under Robolectric and checks the notification that results.
 * The test sends an intent with a title, an alert and a custom JSON payload, then runs the main
 * looper so the receiver handles it. It then reads the shown notifications from the shadow
 * NotificationManager. The notification's content intent must open MenuPage with the article id
 * from the JSON payload.
 */
package com.quanelix.application.stubs_jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.quanelix.application.MenuPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A push with an article id shows the app's notification, and its tap opens the article (MenuPage with the news id). */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void pushWithArticleIdShowsNotificationOpeningTheArticle() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the app the permission tied to the push action before the broadcast is sent.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        // setPackage limits delivery to this app's own receivers.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "New offer")
                .putExtra("alert", "Read about our new savings account")
                .putExtra("custom", "{\"i\":\"n-1\",\"a\":{\"article_id\":\"42\"}}");
        app.sendBroadcast(push);
        // The broadcast is handled on the main looper, so it must be drained before the
        // notification can exist.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New offer", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent gives the intent wrapped by the notification's PendingIntent, that is,
        // the one a tap would start.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MenuPage.class.getName(), tap.getComponent().getClassName());
        assertEquals("42", tap.getStringExtra("newsid"));
        // The extra push is expected to be "1" on a tap that comes from a notification.
        assertEquals("1", tap.getStringExtra("push"));
    }
}
