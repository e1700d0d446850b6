/*
 * Tests of the exam rules: a mock exam that runs out of time with one flagged question, and the
 * answering and locking rules in a category test with fixed question order. Navigation uses
 * AppStart, and dialogs are read and tapped through ScreensTest's alert and tap helpers.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import app.quiz.Question;
import app.quiz.QuizRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TestRulesTest {
    @Test
    public void mockExamTimeUpAndFlaggedReview() {
        MainActivity main = AppStart.launchWithPermit();
        main.findViewById(R.id.newMock).performClick();
        TestActivity t = AppStart.follow(main, TestActivity.class);
        // The dialog shown when the test opens is closed with Aceptar before any question is
        // touched.
        ScreensTest.tap("Aceptar");
        t.nextButton.performClick();
        t.findViewById(R.id.flag_button).performClick();
        // Thirty-one minutes of looper time runs past the exam timer, so the time-up alert shows
        // and the clock reads 0:00.
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
        assertEquals("Tiempo agotado", shadowOf(ScreensTest.alert()).getTitle());
        assertEquals("0:00", t.timeText.getText().toString());
        while (t.currentIndex < 29) t.nextButton.performClick();
        assertTrue(t.nextButton.isEnabled());
        t.nextButton.performClick();
        assertEquals(3, t.mode);
        assertEquals("Preguntas marcadas", shadowOf(ScreensTest.alert()).getTitle());
        // The flag was set after one Next, at index 1, so the flagged review in mode 3 opens on
        // index 1.
        assertEquals(1, t.currentIndex);
        t.nextButton.performClick();
        TestResultActivity r = AppStart.follow(t, TestResultActivity.class);
        assertEquals("Suspenso", r.passStatusText.getText().toString());
        // One finished mock exam counts as one in the stats for permit B.
        assertEquals(1, QuizRepository.getPermitStats("B").total);
        r.findViewById(R.id.reviewButton).performClick(); // Repetir: a new mock exam
        assertEquals(1, AppStart.follow(r, TestActivity.class).mode);
    }

    @Test
    public void answeringRulesInCategoryTest() {
        MainActivity main = AppStart.launchWithPermit();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Random order is switched off so category item 4 and question 36 always fall in the same
        // places.
        prefs.edit().putBoolean("pref_key_random_order", false).commit();
        main.findViewById(R.id.review).performClick();
        CategoriesActivity c = AppStart.follow(main, CategoriesActivity.class);
        c.categoryList.performItemClick(null, 4, 4); // Turismos: question 36 takes its first two answers
        c.startButton.performClick();
        TestActivity t = AppStart.follow(c, TestActivity.class);
        while (((Question) t.questions.get(t.currentIndex)).maxSelections < 2) t.nextButton.performClick();
        int two = t.currentIndex;
        t.questionList.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // One answer out of two leaves the question open; the second below moves on after a short
        // delay, hence the 20 ms idle.
        assertEquals(two, t.currentIndex);
        t.questionList.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(two + 1, t.currentIndex);
        prefs.edit().putBoolean("pref_key_lock_answer", true).commit();
        // With lock on, the new question's answers are still enabled until one is chosen; after
        // that, items 1 and 2 are disabled.
        assertTrue(t.questionList.getAdapter().isEnabled(1));
        t.questionList.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(two + 1, t.currentIndex);
        assertFalse(t.questionList.getAdapter().isEnabled(1));
        assertFalse(t.questionList.getAdapter().isEnabled(2));
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ScreensTest.tap("Sí");
        assertTrue(t.isFinishing());
        // Abandoning the test stores test_cancel as the pending event rather than logging it at
        // once.
        assertEquals("test_cancel", AppGlobals.pendingEvent);
    }
}
