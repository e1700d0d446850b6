package com.bridemex.drivingtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.quiz.QuizRepository;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Starts the app as a user does: the launcher intent on SplashActivity, then the screens it opens. */
public final class AppStart {
    /** Runs the splash flow (unpaid, so with the placeholder interstitial) and opens MainActivity. */
    public static MainActivity launch(Intent intent) {
        newProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog ad = ShadowDialog.getLatestDialog();
        if (ad != null && ad.isShowing()) ad.dismiss(); // the user closes the interstitial
        return follow(splash, MainActivity.class);
    }

    /** A new process: no screen has run yet and the last test's files are gone. */
    public static void newProcess() {
        BaseActivity.current = null;
        QuizRepository.database = null;
    }

    /** The app with permit B already chosen, as after the first run. */
    public static MainActivity launchWithPermit() {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_select_permission", "B").putBoolean("FIRST_RUN_DONE", true).commit();
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Opens the screen that the activity started last, checking that it is the expected one. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(screen.getName()))
            next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }
}
