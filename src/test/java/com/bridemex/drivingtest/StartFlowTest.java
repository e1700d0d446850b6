/*
 * Robolectric tests of the start flow, deep links and the analytics events around a test.
 * Analytics are checked through log lines under the FirebaseAnalytics tag, press clicks the alert
 * button by its label, foreground moves the process lifecycle through stop and start to trigger
 * app-open ad logic, and link stores a permit before launching a VIEW intent. The ad test resets
 * the AppOpenAdManager singleton by reflection so it behaves as in a new process.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.platform.app.InstrumentationRegistry;

import com.renroren.ads.AppOpenAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    static boolean logged(String event) {
        // A prefix match lets callers pass just the event name or the name followed by its bundle
        // text.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith(event));
    }

    static void press(int label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The negative button is taken without checking its text, so a label on neither button
        // still clicks negative.
        if (!button.getText().toString().equals(dialog.getContext().getString(label)))
            button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void foreground() {
        // The cast lets the test push events directly; it assumes the process lifecycle is a
        // LifecycleRegistry.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Stopping first makes ON_START a real transition; from an already started state it would
        // change nothing and notify no observer.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Test
    public void startShowsInterstitialThenMainAndAppOpenAdOnReturn() throws Exception {
        // The old observer is removed before the singleton is cleared so a stale instance does not
        // also react to the foreground events below.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(AppOpenAdManager.getInstance());
        Field instance = AppOpenAdManager.class.getDeclaredField("instance"); // a new process
        instance.setAccessible(true);
        instance.set(null, null);
        app.quiz.QuizRepository.database = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The splash finishes as soon as the interstitial is shown.
        assertTrue(splash.isFinishing());
        MainActivity main = AppStart.follow(splash, MainActivity.class);
        LicenseSettingsActivity license = AppStart.follow(main, LicenseSettingsActivity.class);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS); // the timeout opens nothing more
        assertNull(shadowOf(splash).getNextStartedActivity());

        foreground();
        // Coming to the foreground while the interstitial is still open shows no app-open ad: the
        // latest dialog is unchanged.
        assertSame(ad, ShadowDialog.getLatestDialog());
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        foreground();
        Dialog open = ShadowDialog.getLatestDialog();
        assertTrue(open.isShowing());
        // The app-open dialog's context wraps the license activity, the one on top when the app
        // returns.
        assertSame(license, ((ContextWrapper) open.getContext()).getBaseContext());
    }

    static MainActivity link(String uri) {
        // commit writes synchronously, so permit B and the first-run flag are stored before the
        // activity reads them.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_select_permission", "B").putBoolean("FIRST_RUN_DONE", true).commit();
        return AppStart.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("drivingtest://" + uri)));
    }

    @Test
    public void deepLinksReachMain() {
        // A mock link reaches TestActivity in mode 1, the same mode the mock button opens.
        assertEquals(1, AppStart.follow(link("make_test?t=mock&nq=20"), TestActivity.class).mode);
        AppStart.follow(link("make_test?t=categories"), CategoriesActivity.class);
        MainActivity main = link("make_test?t=most_failed&nq=5");
        // nq=5 fills AppGlobals.pendingList with five entries before the test screen opens.
        assertEquals(5, AppGlobals.pendingList.size());
        assertEquals(1, AppStart.follow(main, TestActivity.class).mode);
        link("gopro");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The gopro link logs cancel_purchase within a second, as no purchase completes in the
        // test.
        assertTrue(logged("cancel_purchase"));
    }

    @Test
    public void abandonedAndFinishedTestsAreLogged() {
        MainActivity main = AppStart.launchWithPermit();
        main.findViewById(R.id.newMock).performClick();
        TestActivity test = AppStart.follow(main, TestActivity.class);
        // A null event is passed since only the key code is needed to raise the leave dialog.
        test.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        press(R.string.yes);
        assertTrue(test.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // test_cancel is checked only after main resumes, the point at which the event is expected
        // to be logged.
        assertTrue(logged("test_cancel"));

        main.findViewById(R.id.newMock).performClick();
        test = AppStart.follow(main, TestActivity.class);
        shadowOf(test).clickMenuItem(R.id.menu_finish_test);
        press(R.string.yes);
        TestResultActivity result = AppStart.follow(test, TestResultActivity.class);
        result.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        press(R.string.exit);
        // Leaving the result screen logs nothing yet; test_finish with value 0.0 appears only
        // after main resumes and a second passes.
        assertFalse(logged("test_finish"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(logged("test_finish Bundle[{value=0.0}]"));
    }
}
