/*
 * Robolectric tests for the reminder alarms and the push-message service. newProcess nulls the
 * static alarmEntries field by reflection to imitate a fresh process, so anything rebuilt
 * afterwards must come from stored data rather than memory. The first test checks four reminders
 * armed at 18:00, fires one to inspect its notification, then cancels every alarm, clears the list
 * and sends boot-completed to see the same alarms return. The second sends a data-only push, then
 * a push with title and body, and finally a new token that is read back through AnalyticsHelper.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bridemex.drivingtest.firebase.AnalyticsHelper;
import com.bridemex.drivingtest.firebase.AppFirebaseMessagingservice;
import com.bridemex.drivingtest.notifications.Notifications;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * set(null, ...) works only because the field is static; if the field is renamed,
     * getDeclaredField throws NoSuchFieldException and every test calling this fails.
     */
    static void newProcess() throws Exception { // the static list of alarms is gone, the stored one stays
        Field entries = Notifications.class.getDeclaredField("alarmEntries");
        entries.setAccessible(true);
        entries.set(null, null);
    }

    @Test
    public void remindersAreArmedShownAndReArmedAfterBoot() throws Exception {
        // Clearing before launch means the main screen starts with no in-memory alarm list, as
        // after a cold start.
        newProcess();
        MainActivity main = AppStart.launchWithPermit();
        AlarmManager alarmManager = main.getSystemService(AlarmManager.class);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        int[] days = { 1, 3, 6, 9 };
        // The loop below assumes getScheduledAlarms keeps the order of the offsets 1, 3, 6 and 9
        // days.
        assertEquals(days.length, alarms.getScheduledAlarms().size());
        for (int i = 0; i < days.length; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, days[i]);
            day.set(Calendar.HOUR_OF_DAY, 18);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            // Whole seconds are compared because MILLISECOND is never cleared on the Calendar, so
            // its milliseconds differ from the alarm's; e.g. 123 ms and 456 ms into the same
            // second both divide to one value.
            assertEquals(day.getTimeInMillis() / 1000, alarms.getScheduledAlarms().get(i).triggerAtTime / 1000);
        }

        ShadowAlarmManager.ScheduledAlarm first = alarms.getScheduledAlarms().get(0);
        alarms.fireAlarm(first);
        // Idling the main looper lets the broadcast sent by fireAlarm run before the notifications
        // are read.
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A reminder dated 3,600,000 ms (one hour) ago with id 0 is stored, so the reboot path has
        // a past entry to pass over.
        Notifications.scheduleNotification(main, new Date(System.currentTimeMillis() - 3600000), 0, "Ya pasó", "Test");
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            alarmManager.cancel(alarm.operation); // the device restarts; the reminder of an hour ago has fired
        newProcess();
        main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Four alarms again, not five, shows the reminder from an hour ago is not re-armed, and
        // the first keeps its exact original trigger time.
        assertEquals(days.length, alarms.getScheduledAlarms().size());
        assertEquals(first.triggerAtTime, alarms.getScheduledAlarms().get(0).triggerAtTime);
    }

    @Test
    public void pushShowsNotificationAndKeepsToken() {
        AppFirebaseMessagingservice service = Robolectric.setupService(AppFirebaseMessagingservice.class);
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        Bundle push = new Bundle();
        push.putString("deeplink", "drivingtest://make_test?t=mock");
        // A message carrying only deeplink data and no notification keys must show nothing.
        service.onMessageReceived(new RemoteMessage(push));
        assertEquals(0, shadowOf(manager).size());

        // RemoteMessage reads these gcm.notification keys as its notification title and body, so
        // the same bundle now becomes a notification message.
        push.putString("gcm.notification.title", "Hoy");
        push.putString("gcm.notification.body", "Haz un test");
        service.onMessageReceived(new RemoteMessage(push));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hoy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Haz un test", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("drivingtest://make_test?t=mock"), open.getData());
        // Resolving the VIEW intent through the package manager checks that the drivingtest scheme
        // is routed to SplashActivity.
        assertEquals(SplashActivity.class.getName(), service.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        service.onNewToken("token-1");
        String[] token = new String[1];
        // A one-element array is used because a lambda can only capture effectively final locals;
        // the assertion relies on the callback running before fetchAppInstanceId returns.
        AnalyticsHelper.fetchAppInstanceId(s -> token[0] = s);
        assertEquals("token-1", token[0]);
    }
}
