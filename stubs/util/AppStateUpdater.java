// Stand-in for the app store's in-app update check (no store here): there is never an update.
package util;

import android.app.Activity;

public class AppStateUpdater {
    public static void update(Activity activity) { }
}
