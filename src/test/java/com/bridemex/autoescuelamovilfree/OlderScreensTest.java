/*
 * Robolectric tests for the screens in this package. They cover the splash timing, starting a mock
 * test from SelectTest, settings saved on back and reset, search with its progress dialog, the app
 * list, the exam graph and the graph tabs. Each test launches with permit B and then builds a new
 * AppData from MainActivity. open builds and sets up a screen from an explicit intent, and
 * saveExam stores a B exam with a given error count.
 */
package com.bridemex.autoescuelamovilfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import app.quiz.ExamResult;
import app.quiz.QuizRepository;
import com.bridemex.drivingtest.AppGlobals;
import com.bridemex.drivingtest.AppStart;
import com.bridemex.drivingtest.MainActivity;
import com.bridemex.drivingtest.StatsActivity;
import com.bridemex.drivingtest.TestActivity;
import config.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    MainActivity main;

    @Before
    public void start() {
        main = AppStart.launchWithPermit();
        new AppData(main); // a new process: no AppData from the last test
    }

    <T extends Activity> T open(Class<T> screen) {
        // Builds the screen directly from an explicit intent, so it runs without navigating there
        // through other screens.
        return Robolectric.buildActivity(screen, new Intent(main, screen)).setup().get();
    }

    static void saveExam(int errors) {
        ExamResult result = new ExamResult();
        result.wrongCount = errors;
        QuizRepository.saveExamResult("B", result);
    }

    @Test
    public void splashOpensMainAfterTwoSeconds() {
        AppStart.newProcess(); // the older splash is the first screen
        Splash splash = open(Splash.class);
        // At 1.9 s nothing has started yet. After 0.1 s more (2 s in all), MainActivity is started
        // and the splash is finishing.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void selectTestStartsMock() {
        SelectTest select = open(SelectTest.class);
        // The mock button leads to TestActivity in mode 1 with 30 pending questions, and
        // SelectTest finishes.
        select.findViewById(R.id.startMock).performClick();
        TestActivity test = AppStart.follow(select, TestActivity.class);
        assertEquals(1, test.getIntent().getIntExtra("Mode", -1));
        assertEquals(30, AppGlobals.pendingList.size());
        assertTrue(select.isFinishing());
    }

    @Test
    public void settingsSaveOnBackAndReset() {
        SettingsActivity settings = open(SettingsActivity.class);
        // The order starts as random, since KEY_RANDOM_ORDER defaults to true. Choosing score
        // unchecks it, and back saves the values: sound off, auto-advance still true, order mode
        // 0.
        assertTrue(settings.randomRadio.isChecked());
        settings.soundCheck.setChecked(false);
        settings.scoreRadio.performClick();
        assertFalse(settings.randomRadio.isChecked());
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        AppSettings read = AppSettings.getInstance(main);
        assertFalse(read.isSoundOn());
        assertTrue(read.isAutoAdvanceEnabled());
        assertEquals(0, read.getOrderMode());

        // Reopening shows score order, which proves the values were saved and read back.
        settings = open(SettingsActivity.class);
        assertTrue(settings.scoreRadio.isChecked());
        settings.randomRadio.performClick();
        assertFalse(settings.scoreRadio.isChecked());
        saveExam(1);
        settings.resetButton.performClick();
        // The stats stay at 1 while the confirmation is showing. Only after its negative button is
        // pressed and the looper idles do they drop to 0.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals(1, QuizRepository.getPermitStats("B").total);
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, QuizRepository.getPermitStats("B").total);
    }

    @Test
    public void searchFindsAndOpensQuestion() throws Exception {
        SearchActivity search = open(SearchActivity.class);
        // Text that is only spaces starts no search, so progressDialog is never created.
        search.searchText.setText("  ");
        search.searchButton.performClick();
        assertNull(search.progressDialog);

        search.searchText.setText("luz cruce");
        search.searchButton.performClick();
        // Waits up to 500 × 10 ms, idling the main looper each round so that results posted back
        // are handled and the dialog can close.
        for (int i = 0; i < 500 && search.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, search.resultsList.getAdapter().getCount());
        // Row 1 opens TestActivity in mode 0 at question 1. pendingList is the same object as
        // AppData's results, not another list.
        search.resultsList.performItemClick(null, 1, 1);
        TestActivity test = AppStart.follow(search, TestActivity.class);
        assertEquals(0, test.getIntent().getIntExtra("Mode", -1));
        assertEquals(1, test.getIntent().getIntExtra("Question", -1));
        assertSame(AppData.get(main).results, AppGlobals.pendingList);
    }

    @Test
    public void moreAppsOpensStore() {
        MoreappsActivity more = open(MoreappsActivity.class);
        // Row 2 opens a view intent for that app's store page.
        more.appList.performItemClick(null, 2, 2);
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bridemex.ciclomotor", store.getDataString());
    }

    @Test
    public void graphOnePointPerExam() {
        // Two saved exams give two points, and the second point's value 5 is that exam's error
        // count. With data present, opening the graph shows no new alert.
        saveExam(2);
        saveExam(5);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        TestGraph graph = open(TestGraph.class);
        assertEquals(2, graph.graphView.points.size());
        assertEquals(5f, ((GraphPoint) graph.points.get(1)).value, 0);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // After closeDatabase the graph has no points and shows an alert.
        QuizRepository.closeDatabase();
        graph = open(TestGraph.class);
        assertEquals(0, graph.points.size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void graphTabsShowBoth() {
        // The current tab is "topics", which hosts StatsActivity, and the "graph" tab hosts
        // TestGraph.
        TabHost tabs = open(GraphTabsActivity.class).getTabHost();
        assertEquals("topics", shadowOf(tabs).getCurrentTabSpec().getTag());
        assertEquals(StatsActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("topics")).getContentAsIntent().getComponent().getClassName());
        assertEquals(TestGraph.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("graph")).getContentAsIntent().getComponent().getClassName());
    }
}
