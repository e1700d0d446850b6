/*
 * Drives the app from the launcher intent on SplashActivity and saves a PNG of each screen
 * reached: splash, an interstitial dialog if one is showing, main, then license settings. The
 * native graphics mode makes drawing produce real pixels, and each image is written under target/,
 * which must already exist.
 */
package com.bridemex.drivingtest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The start command: the launcher's intent on SplashActivity, each screen reached printed and saved as target/screen-*.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Nulling the repository's static database makes the splash start without one already
        // loaded, as on a fresh start.
        app.quiz.QuizRepository.database = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shot(splash, "splash");
        // One second of looper time lets the splash's delayed work run, which may show the
        // interstitial dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog ad = ShadowDialog.getLatestDialog();
        // The ad is optional here, unlike StartFlowTest, so a run without one still saves the
        // other screens.
        if (ad != null && ad.isShowing()) {
            shot(ad.getWindow().getDecorView(), "interstitial");
            ad.dismiss();
        }
        MainActivity main = AppStart.follow(splash, MainActivity.class);
        shot(main, "main");
        shot(AppStart.follow(main, LicenseSettingsActivity.class), "license");
    }

    static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    static void shot(View root, String name) throws Exception {
        System.out.println("screen: " + name);
        // Measuring and laying out at exactly 480 by 800 before drawing matches the bitmap size; a
        // view never laid out would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; a missing target directory
        // makes the constructor throw.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
