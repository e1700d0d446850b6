/*
 * On the first launch, opens VisorActivity with the bundled help page. A flag in the default
 * preferences makes every later call return at once.
 */
package startup;

import app.quiz.QuizRepository;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bridemex.drivingtest.R;
import com.bridemex.drivingtest.VisorActivity;

/**
 * Muestra las instrucciones la primera vez que se abre la app
 */
public abstract class FirstRunHelper {
    public static void onFirstRun(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (preferences.getBoolean("FIRST_RUN_DONE", false))
            return;

        // The flag is saved before the activity starts. So the help page does not open again on
        // the next launch, whatever the user does on it.
        preferences.edit().putBoolean("FIRST_RUN_DONE", true).apply();

        Intent intent = new Intent(activity, VisorActivity.class);
        intent.putExtra("title", activity.getString(R.string.menu_help));
        // The asset path comes from QuizRepository. The settings test expects it to resolve to
        // help.html inside the doc folder.
        intent.putExtra("url", "file:///android_asset/" + QuizRepository.getDocAssetPath("help.html"));
        activity.startActivity(intent);
    }
}
