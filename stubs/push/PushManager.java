// Stand-in for the push SDK (not here): the notification permission is read from the system and a
// request answers at once, with no prompt.
package push;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.bridemex.drivingtest.BaseActivity;

public class PushManager {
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

        public void requestPermission(boolean fallbackToSettings, Callbacks callbacks) {
            callbacks.onResult(new CallbackResult(getPermission()));
        }
    }
}
