// Stand-in for OneSignal's push SDK (the app never starts it with an app id, which the real SDK
// needs before any call): the notification permission is read from the system and a request
// answers at once, with no prompt.
package com.onesignal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.bridemex.drivingtest.BaseActivity;

public class OneSignal {
    private static final Notifications notifications = new Notifications();
    private static boolean consentGiven;

    public static Notifications getNotifications() {
        return notifications;
    }

    public static void setConsentGiven(boolean given) {
        consentGiven = given;
    }

    public static class Notifications {
        public boolean getPermission() {
            Context context = BaseActivity.getCurrent().getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                return context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }

        public void requestPermission(boolean fallbackToSettings, Continue continuation) {
            continuation.onResult(new ContinueResult(getPermission()));
        }
    }
}
