/*
 * Receives the broadcasts armed by Notifications and shows each one as a local notification, using
 * the title, text and id carried in the intent extras. The big-text style lets text longer than
 * one line show in full when the notification is expanded. Before Android 8 (O), sound and lights
 * are set on the notification itself, since from O on they belong to the channel.
 */
package com.bridemex.drivingtest.notifications;

import notification.NotificationHelper;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bridemex.drivingtest.R;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String text = intent.getStringExtra("com.bridemex.autoescuelamovilfree.NOTIFICATION_TEXT");
        // The title travels in the NOTIFICATION_ACTION extra, which is where Notifications puts
        // it.
        String title = intent.getStringExtra("com.bridemex.autoescuelamovilfree.NOTIFICATION_ACTION");
        // A missing id extra gives 0.
        int id = intent.getIntExtra("com.bridemex.autoescuelamovilfree.NOTIFICATION_ID", 0);
        Log.d(TAG, action+", "+title);

        NotificationCompat.Builder mNotificationBuilder =
                NotificationHelper.createBuilder(context, "Test")
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(NotificationHelper.getDefaultContentIntent())
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mNotificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            // The light blinks on for 1000 ms and off for 500 ms.
            mNotificationBuilder.setLights(0xAEEA00, 1000, 500);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // notify keys by tag plus id, so a new notification with the same title and id replaces
        // one still shown.
        notificationManager.notify(title, id, mNotificationBuilder.build());
    }
}
