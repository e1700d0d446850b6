/*
 * Builds notification builders and a tap intent that opens the app. createBuilder must run before
 * getDefaultContentIntent, because it stores the application context in the static field that the
 * intent is built from. Before then the field is unset.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bridemex.drivingtest.R;

/**
 * Crea las notificaciones de la app y su canal
 */
public abstract class NotificationHelper {
    /**
     * Kept from the last createBuilder call for getDefaultContentIntent.
     */
    private static Context context;

    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        // The application context is stored rather than the caller's context, so the static field
        // does not hold on to an activity.
        NotificationHelper.context = context.getApplicationContext();

        // Channels exist only from Android O. The channel is created on the first call for an id,
        // with the id also used as its visible name. Later calls find it and skip creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager.getNotificationChannel(channelId) == null)
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }

        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_notification);
    }

    /**
     * Opens the app's launcher activity.
     */
    public static PendingIntent getDefaultContentIntent() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // From Android S a PendingIntent must state its mutability. Older versions get no flags,
        // and the request code is always 0.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getActivity(context, 0, intent, flags);
    }
}
