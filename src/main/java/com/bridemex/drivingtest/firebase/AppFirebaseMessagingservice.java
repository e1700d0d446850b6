/*
 * Turns each incoming push message that has a notification payload into a local notification. On a
 * new registration token, it caches the token in AnalyticsHelper and passes it to AppsFlyer. A tap
 * opens the optional "deeplink" data value as a VIEW intent, or falls back to NotificationHelper's
 * default content intent.
 */
package com.bridemex.drivingtest.firebase;

import notification.NotificationHelper;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class AppFirebaseMessagingservice extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // No hay notification
        if (remoteMessage.getNotification() == null)
            return;

        Map<String, String> userData = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        // Título
        String title = notification.getTitle();
        String text = notification.getBody();
        String deeplink = userData.get("deeplink");
        // Both title and body are required; a message missing either is dropped without showing
        // anything.
        if (text == null || title == null)
            return;

        NotificationCompat.Builder mNotificationBuilder =
            NotificationHelper.createBuilder(AppFirebaseMessagingservice.this, "Test")
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true);

        if (deeplink != null) {
            // From Android 12 (S) on, a PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is set there; older versions get 0.
            int extra = Build.VERSION.SDK_INT>=Build.VERSION_CODES.S? PendingIntent.FLAG_IMMUTABLE : 0;
            mNotificationBuilder.setContentIntent(
                    PendingIntent.getActivity(this, 0,
                            new Intent(Intent.ACTION_VIEW).setData(Uri.parse(deeplink)),extra));
        } else {
            mNotificationBuilder.setContentIntent(NotificationHelper.getDefaultContentIntent());
        }

        NotificationManagerCompat nm = NotificationManagerCompat.from(AppFirebaseMessagingservice.this);
        // With the fixed id 0, each new push replaces the previous one that is still shown instead
        // of stacking beside it.
        nm.notify(0, mNotificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Caching the token lets AnalyticsHelper.fetchAppInstanceId answer without another fetch.
        AnalyticsHelper.setToken(token);

        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        // The token also serves as the AppsFlyer customer user id, so that id follows each new
        // token received here.
        AppsFlyerLib.getInstance().setCustomerUserId(token);
    }
}
