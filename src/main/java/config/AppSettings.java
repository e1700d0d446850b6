package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Ajustes del usuario, leídos en cada llamada de las preferencias por defecto
 */
public class AppSettings {
    public static final String KEY_PERMISSION = "pref_key_select_permission";
    public static final String KEY_SOUND = "pref_key_sound";
    public static final String KEY_AUTO_ADVANCE = "pref_key_auto_advance";
    public static final String KEY_LOCKED = "pref_key_lock_answer";
    public static final String KEY_RANDOM_ORDER = "pref_key_random_order";

    private final SharedPreferences preferences;

    private AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppSettings getInstance(Context context) {
        return new AppSettings(context);
    }

    /** null while no permit has been chosen. */
    public String getPermission() {
        return preferences.getString(KEY_PERMISSION, AppConfig.DEFAULT_PERMISSION);
    }

    public void savePermission(String permission) {
        preferences.edit().putString(KEY_PERMISSION, permission).apply();
    }

    /** Auto-advance to the next question once the answer is complete. */
    public boolean isAutoAdvanceEnabled() {
        return preferences.getBoolean(KEY_AUTO_ADVANCE, true);
    }

    /** In mode 2 the first choice is final. */
    public boolean isLocked() {
        return preferences.getBoolean(KEY_LOCKED, false);
    }

    /** 1 random order, 0 most failed first. */
    public int getOrderMode() {
        return preferences.getBoolean(KEY_RANDOM_ORDER, true) ? 1 : 0;
    }

    public boolean isSoundOn() {
        return preferences.getBoolean(KEY_SOUND, true);
    }
}
