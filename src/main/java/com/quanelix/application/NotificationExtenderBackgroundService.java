/*
 * Builds and posts a local notification for each incoming OneSignal push that carries additional
 * data. The title falls back to a fixed name when the push has none, and ArticleParser extracts an
 * article id from the data. A push with an article id opens MenuPage with the id, title, body and
 * a "1" push flag; one without an id opens SplashActivity. On Android O and later the "default"
 * channel is created before each notify. Pushes without additional data get nothing from this
 * method, and any exception inside is swallowed, so a failure silently leaves that push without a
 * notification here.
 */
package com.quanelix.application;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import org.json.JSONObject;

public class NotificationExtenderBackgroundService implements INotificationServiceExtension {

    @Override
    public void onNotificationReceived(@NonNull INotificationReceivedEvent event) {
        Context context = event.getContext();
        context.getSharedPreferences("MyBLF", Context.MODE_PRIVATE);
        INotification notification = event.getNotification();
        JSONObject data = notification.getAdditionalData();

        if (data != null) {
            try {
                String title=notification.getTitle();

                // The title is replaced when it is null, the literal text "null", or empty.
                if (null == title || "null".equals(title) || "".equals(title)) {
                    title = "Example Bank";
                }
                // The whole additional-data object is handed to ArticleParser as a JSON string.
                ArticleParser articleParser = new ArticleParser(data.toString());
                String articleId = articleParser.getArticleId();
                if (articleId != null && !articleId.isEmpty()) {
                    // MenuPage receives "newsid", "title", "message" and "push" = "1".
                    Intent intent = new Intent(context, MenuPage.class);
                    intent.putExtra("newsid", articleId);
                    intent.putExtra("title", title);
                    intent.putExtra("message", notification.getBody());
                    intent.putExtra("push", "1");

                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Notification channels exist only from API 26; the channel id "default" must
                    // match the id the builder is given below, and recreating a channel with an
                    // existing id does not add a second one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        com.google.android.gms.gcm.a_2.a();
                        NotificationChannel channel = com.cisco.jabber.guest.sdk.NotificationChannelFactory.createNotificationChannel("default", "BLF_CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                        mNotificationManager.createNotificationChannel(channel);
                    }

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default");

                    // general property
                    notificationBuilder.setContentTitle(title).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody())).setContentText(notification.getBody());


                    notificationBuilder.setSmallIcon(R.drawable.sba_icon_white);
                    notificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));

                    // Using the current time as the request code gives each notification its own
                    // PendingIntent, so the extras of an earlier notification are not overwritten
                    // by FLAG_UPDATE_CURRENT.
                    notificationBuilder.setContentIntent(PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    // The notification id is also time-based, so a new push is added beside
                    // earlier ones instead of replacing them.
                    mNotificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
                } else {
                    // Without an article id, tapping opens SplashActivity with no extras; the rest
                    // mirrors the branch above.
                    Intent mainIntent = new Intent(context, SplashActivity.class);

                    PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        com.google.android.gms.gcm.a_2.a();
                        NotificationChannel channel = com.cisco.jabber.guest.sdk.NotificationChannelFactory.createNotificationChannel("default", "BLF_CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                        mNotificationManager.createNotificationChannel(channel);
                    }

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default");

                    // general property
                    notificationBuilder.setContentTitle(title).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody())).setContentText(notification.getBody());


                    notificationBuilder.setSmallIcon(R.drawable.sba_icon_white);
                    notificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));

                    notificationBuilder.setContentIntent(resultPendingIntent);
                    mNotificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

                }
            } catch (Exception e) {
            }
        }
    }

}
