package config;

/**
 * Intervalos de los anuncios y de los recordatorios
 */
public abstract class AdInterval {
    /** Questions between interstitial messages. */
    public static int getInterval() { return 10; }

    public static boolean isNotificationsEnabled() { return true; }

    public static int getNotificationHour() { return 18; }

    /** Days until the first study reminder. */
    public static int getFirstReminderDays() { return 1; }

    /** Days between inactivity reminders. */
    public static int getInactiveReminderInterval() { return 3; }
}
