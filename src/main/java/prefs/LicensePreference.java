package prefs;

import app.quiz.DrivingPermit;

import android.content.Context;
import android.preference.CheckBoxPreference;

/**
 * Entrada de la lista de permisos: nombre y descripción del permiso, marcada si es el elegido
 */
public class LicensePreference extends CheckBoxPreference {
    private final DrivingPermit permit;

    public LicensePreference(Context context, DrivingPermit permit) {
        super(context);
        this.permit = permit;
        setPersistent(false);
        setTitle(permit.name);
        setSummary(permit.description);
    }

    public DrivingPermit getPermit() {
        return permit;
    }
}
