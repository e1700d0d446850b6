/*
 * Schedules local reminder notifications with AlarmManager and records them in the "ALARMS" shared
 * preferences, so they can be cancelled or re-armed after a reboot. scheduleAllNotifications
 * clears every stored alarm, then, when AdInterval enables notifications, schedules one study
 * reminder and a series of inactivity reminders at the configured hour. Each alarm gets an id from
 * a persistent counter and is saved as a pipe-separated string under ALARM_<index>. The same
 * entries are mirrored in memory in alarmEntries, which loadAlarms fills once per process. As a
 * receiver, the class re-arms stored alarms on BOOT_COMPLETED, and AlarmReceiver shows each alarm
 * when it fires.
 */
package com.bridemex.drivingtest.notifications;

import config.AdInterval;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.bridemex.drivingtest.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class Notifications extends BroadcastReceiver {
    private static final String TAG = "Notifications";

    /**
     * The next id to hand out; 0 means it has not yet been read from preferences. Ids start at 1.
     */
    private static int nextAlarmId = 0;
    /**
     * Stored entry strings in the order they were saved, so index i matches key ALARM_i; null
     * until loadAlarms runs.
     */
    private static ArrayList alarmEntries;

    /**
     * One of these is picked at random for the single study reminder.
     */
    static final String[] studyMessages = new String[]{
            "\ud83d\udcdd\ud83d\udcaa\u00bfTe atreves con un test de examen?",
            "Prueba a hacer un test por temas. S\u00f3lo te llevar\u00e1 unos minutos \u23f3\ud83d\ude00",
            "\u00bfTe ves preparado para el examen?\ud83c\udfc5Echa un vistazo a tus estad\u00edsticas ahora \ud83d\udcc8\ud83d\udcca",
            "Ahora puede ser un buen momento para hacer un test \ud83d\udd51\ud83d\udcdd",
            "Aprovecha los tiempos muertos \u2620\ufe0f haciendo alg\u00fan test \u2611\ufe0f",
            "Revisa las preguntas que m\u00e1s has fallado \ud83d\udc40\u274c",
            "Sube tu media de aprobados haciendo un test ahora \ud83d\udcc8\ud83d\ude45\u200d\u2642\ufe0f",
            "\u26a0\ufe0f\u00a1Vamos! Tienes el m\u00f3vil en la mano. Deja de jugar\ud83d\udd79\ud83d\udc7e y... \u00a1Ponte a estudiar!\ud83d\udcda",
            "\ud83d\ude0e\ud83c\udfd6\ud83d\ude97\ud83c\udfcd\ud83d\ude9b\ud83d\ude8cYa te veo conduciendo camino a la playa. Y t\u00fa, \u00bfTe visualizas? Vamos a por un test \ud83d\udc4d",
            "Tu amigo ya tiene coche \ud83d\ude2c\ud83d\ude98. \u00bfPara cu\u00e1ndo quieres tenerlo t\u00fa?\ud83d\ude29\ud83d\udef4\u00a1Vamos a estudiar!",
            "\ud83d\udeaa\ud83d\ude00Toc, toc! \u00bfHay alguien ah\u00ed? Vamos a hacer alg\u00fan test \ud83d\udcdd",
            "\u00a1Es hora de sacarse el carn\u00e9! \ud83d\udee3\ud83d\ude97 \u00bfProbamos con un test de Examen?"
    };

    /**
     * Each message is used once per scheduleAllNotifications call, in shuffled order, one per
     * inactivity step.
     */
    final static String[] inactiveMessages = new String[]{
            "\u26a0\ufe0f La App \u00e9sta cogiendo polvo... \ud83d\udca4\ud83d\udca4\ud83d\udca4 \u00a1No seas remol\u00f3n y ponte a estudiar\ud83d\udc69\u200d\ud83d\udcbb\ud83d\udc68\u200d\ud83d\udcbb!",
            "Hace mucho que no abres la App \ud83d\ude15. \u00bfQuieres probar con un test por temas?\ud83d\ude80\ud83d\udcdd",
            "\u00bfQuieres aprobar el carn\u00e9 si o no\ud83e\udd14? S\u00e9 constante y muy pronto ver\u00e1s los resultados.\ud83c\udfc5\ud83d\ude97"
    };

    // Formato guardado: id|time|interval|text|action
    private static String encodeAlarm(int id, long time, long interval, String text, String action) {
        // Example: id 3, time 5000, interval 0, text "t" and action "a" give "3|5000|0|t|a".
        // rescheduleAlarm splits on '|', so text and action must not contain it.
        return String.valueOf(id)+"|"+
                String.valueOf(time)+"|"+
                String.valueOf(interval)+"|"+
                text+"|"+
                action;
    }

    private static String alarmKey(int id) {
        return "ALARM_"+id;
    }

    public static boolean isEnabled() {
        return AdInterval.isNotificationsEnabled();
    }

    private static void cancelAlarm(Context context, int id) {
        Log.d(TAG, "cancelAlarm: "+id);

        // The PendingIntent must match the one built in createLocalNotification (same action,
        // class and request code) for cancel to find it; extras take no part in that match.
        Intent alarmIntent = new Intent("com.bridemex.autoescuelamovilfree.ACTION_DISPLAY_NOTIFICATION");
        alarmIntent.setClass(context, AlarmReceiver.class);
        int extra = Build.VERSION.SDK_INT>=Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent alarm = PendingIntent.getBroadcast(context, id, alarmIntent, extra);
        AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.cancel(alarm);
    }

    private static void loadAlarms(Context ctx) {
        // This runs only once per process: later calls keep the in-memory list as it is.
        if (alarmEntries == null) {
            alarmEntries = new ArrayList();

            SharedPreferences prefs = getPreferences(ctx);
            // The current counter is kept when the key is absent.
            nextAlarmId = prefs.getInt("NEXT_ALARM_ID", nextAlarmId);
            int count = prefs.getInt("ALARM_COUNT", 0);
            for (int i = 0; i < count; i++) {
                String alarm = prefs.getString(alarmKey(i), null);
                alarmEntries.add(alarm);
            }
        }
    }

    public static void clearNotifications(Context context) {
        Log.d(TAG, "clearNotifications");

        loadAlarms(context);

        // Each entry is parsed only for its leading id, which is all that cancelling needs.
        for (Iterator it = alarmEntries.iterator(); it.hasNext(); ) {
            String entry = (String)it.next();
            String split[] = entry.split("\\|");
            int id = Integer.parseInt(split[0]);
            cancelAlarm(context, id);
        }

        alarmEntries.clear();

        SharedPreferences prefs = getPreferences(context);
        // The id counter is read before the clear and written back, so ids keep rising across
        // reschedules rather than reusing old request codes.
        nextAlarmId = prefs.getInt("NEXT_ALARM_ID", 0);

        SharedPreferences.Editor edit = prefs.edit().clear();
        // A counter of 0 means none was stored, so nothing is restored.
        if (nextAlarmId != 0)
            edit.putInt("NEXT_ALARM_ID", nextAlarmId);
        edit.apply();
    }

    private static void createLocalNotification(Context context, int id, Date date, long interval, String text, String title, boolean save) {
        Log.d(TAG, String.format("createLocalNotification (%d): %s%s -> '%s'", id, date.toString(), (interval!=0)? " (repeat)" : "", text));

        loadAlarms(context);

        Intent alarmIntent = new Intent("com.bridemex.autoescuelamovilfree.ACTION_DISPLAY_NOTIFICATION");
        alarmIntent.setClass(context, AlarmReceiver.class);
        alarmIntent.putExtra("com.bridemex.autoescuelamovilfree.NOTIFICATION_TEXT", text);
        alarmIntent.putExtra("com.bridemex.autoescuelamovilfree.NOTIFICATION_ACTION", title);

        int extra = Build.VERSION.SDK_INT>=Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        // The alarm id is the request code, which keeps each alarm's PendingIntent distinct;
        // reusing an id would replace that alarm.
        PendingIntent alarm = PendingIntent.getBroadcast(context, id, alarmIntent, extra);

        AlarmManager alarmManager = getAlarmManager(context);
        // A non-zero interval repeats inexactly every interval milliseconds, while 0 fires once.
        // RTC_WAKEUP uses wall-clock time and wakes the device.
        if (interval!=0)
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), interval, alarm);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), alarm);

        // The new entry takes index size() and the count becomes size()+1. For example, with 2
        // entries stored it is written as ALARM_2 and ALARM_COUNT becomes 3.
        if (save) {
            String entry = encodeAlarm(id, date.getTime(), interval, text, title);

            getPreferences(context).edit()
                    .putInt("ALARM_COUNT", alarmEntries.size()+1)
                    .putString(alarmKey(alarmEntries.size()), entry)
                    .apply();

            alarmEntries.add(entry);
        }
    }

    private static void rescheduleAlarm(Context context, String entry, boolean save) {
        // Fields follow encodeAlarm's order: id, time, interval, text, then action, which holds
        // the title.
        String split[] = entry.split("\\|");
        int id = Integer.parseInt(split[0]);
        Date date = new Date(Long.parseLong(split[1]));
        long interval = Long.parseLong(split[2]);
        String text = split[3];
        String title = split[4];
        // A one-shot reminder whose time has passed has already fired: it is not armed again.
        if (interval == 0 && date.getTime() < System.currentTimeMillis())
            return;

        createLocalNotification(context, id, date, interval, text, title, save);
    }

    public static void scheduleNotification(Context context, Date date, long interval, String text, String title) {
        int id = allocateAlarmId(context);
        createLocalNotification(context, id, date, interval, text, title, true);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static int allocateAlarmId(Context context) {
        // On first use the counter is read from preferences with a default of 1, and a stored 0 is
        // also raised to 1, so 0 is never handed out.
        if (nextAlarmId == 0) {
            nextAlarmId = getPreferences(context).getInt("NEXT_ALARM_ID", 1);
            if (nextAlarmId == 0)
                nextAlarmId = 1;
        }

        // With a counter of 5, this returns 5 and stores 6. The counter is persisted right away so
        // ids stay unique after a restart.
        int id = nextAlarmId++;

        getPreferences(context).edit()
                .putInt("NEXT_ALARM_ID", nextAlarmId)
                .apply();

        return id;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("ALARMS", Context.MODE_PRIVATE);
    }

    private static void scheduleRandomNotification(Context context, int days, String[] messages) {
        scheduleRandomNotificationAt(context, days, messages, -1);
    }

    private static void scheduleRandomNotificationAt(Context context, int days, String[] messages, int messageIndex) {
        // -1 picks a random index from 0 to length-1; Math.random() stays below 1, so the index
        // never reaches length.
        if (messageIndex == -1)
            messageIndex =(int) (Math.random() * messages.length);

        Calendar calendar = Calendar.getInstance();
        // Whole days are added to now before the hour is set, so days=0 can give a time earlier
        // today, which AlarmManager delivers right away.
        calendar.add(Calendar.DATE, days);
        // Milliseconds are not reset and keep the value they had at the time of the call.
        setTime(calendar, AdInterval.getNotificationHour(), 0, 0);

        Date date = calendar.getTime();
        scheduleNotification(context, date, 0,
                messages[ messageIndex ],
                context.getString(R.string.app_name));
    }

    public static void scheduleAllNotifications(Context context) {
        // Clearing first stops repeated calls from piling up alarms; with notifications disabled,
        // this leaves none armed.
        clearNotifications(context);

        if (isEnabled()) {
            scheduleRandomNotification(context, AdInterval.getFirstReminderDays(), studyMessages);
            String inactive[] = shuffle(inactiveMessages);
            // Example: if getInactiveReminderInterval() returns 3, the three messages are
            // scheduled 3, 6 and 9 days out, each one different.
            for (int i = 0; i < inactiveMessages.length; i++) {
                scheduleRandomNotificationAt(context, AdInterval.getInactiveReminderInterval()*(i+1), inactive, i);
            }
        }
    }

    private static void setTime(Calendar calendar, int hour, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
    }

    /**
     * Draws without replacement from a copy, so the input array stays unchanged and each message
     * appears exactly once.
     */
    private static String[] shuffle(String messages[]) {
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(messages));
        String shuffle[] = new String[messages.length];
        for (int i = 0; i < shuffle.length; i++) {
            int index = (int)(Math.random()*list.size());
            shuffle[i] = list.get(index);
            list.remove(index);
        }

        return shuffle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms do not survive a reboot. save=false re-arms the pending ones without adding
        // duplicate stored entries.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            // After a reboot the static list is empty in the new process, so it is filled from
            // preferences. One-shot entries in the past are skipped but stay stored until the next
            // clear.
            loadAlarms(context);
            for (Iterator it = alarmEntries.iterator(); it.hasNext(); ) {
                String entry = (String)it.next();
                rescheduleAlarm(context, entry, false);
            }
        }
    }
}
