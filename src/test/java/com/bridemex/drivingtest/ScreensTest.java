/*
 * Robolectric end-to-end tests that start from the launcher as a user does and walk through the
 * screens. They cover choosing a permit, a full mock exam and its review, category practice,
 * search and question study with image and video, statistics, the book, settings, the developer
 * page and the notification banner. The helpers drive the UI directly: alert returns the latest
 * AlertDialog, tap presses a button by its label, answer picks answers for the current question,
 * and finish ends a test from the menu.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.quiz.Answer;
import app.quiz.Category;
import app.quiz.ExamResult;
import app.quiz.Question;
import app.quiz.QuizRepository;
import com.bridemex.autoescuelamovilfree.GraphPoint;
import com.bridemex.autoescuelamovilfree.GraphView;
import com.google.android.material.tabs.TabLayout;
import config.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Tries the positive button, falls back to the negative one, and asserts the label, so the
     * wrong dialog fails the test. Idling afterwards lets the click's posted work run.
     */
    static void tap(String label) {
        Button b = alert().getButton(AlertDialog.BUTTON_POSITIVE);
        if (!label.equals(b.getText().toString())) b = alert().getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(label, b.getText().toString());
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    // Clicks answer rows (row 0 is the question) up to the allowed count: the correct ones, or one wrong among them.
    static void answer(TestActivity t, boolean right) {
        Question q = (Question) t.questions.get(t.currentIndex);
        // For a wrong answer, one of the maxSelections slots goes to the first incorrect row and
        // the rest to correct rows. For example, with maxSelections 1 only the first incorrect row
        // is clicked. List positions are i + 1.
        int wrong = right ? 0 : 1, correct = q.maxSelections - wrong;
        for (int i = 0; i < q.answers.size(); i++)
            if (((Answer) q.answers.get(i)).correct ? correct-- > 0 : wrong-- > 0) t.questionList.performItemClick(null, i + 1, i + 1);
        // Idling 20 ms lets the move to the next question run before the caller reads
        // currentIndex.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    static TestResultActivity finish(TestActivity t) {
        // The finish menu item asks for confirmation, and "Sí" confirms it before the result
        // screen is followed.
        shadowOf(t).clickMenuItem(R.id.menu_finish_test);
        tap("Sí");
        return AppStart.follow(t, TestResultActivity.class);
    }

    @Test
    public void choosePermit() {
        // With no permit chosen, the launch leads to LicenseSettingsActivity. Back is refused and
        // accept stays disabled until a row is clicked.
        MainActivity main = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        LicenseSettingsActivity lic = AppStart.follow(main, LicenseSettingsActivity.class);
        PreferenceScreen screen = lic.settingsFragment.getPreferenceScreen();
        assertEquals(2, screen.getPreferenceCount());
        assertEquals("Permiso B", screen.getPreference(0).getTitle());
        assertEquals("Permiso A", screen.getPreference(1).getTitle());
        lic.onBackPressed();
        assertFalse(lic.isFinishing());
        assertFalse(LicenseSettingsActivity.optionsMenu.findItem(R.id.action_accept).isEnabled());
        ((ListView) lic.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        assertTrue(LicenseSettingsActivity.optionsMenu.findItem(R.id.action_accept).isEnabled());
        shadowOf(lic).clickMenuItem(R.id.action_accept);
        assertTrue(lic.isFinishing());
        assertEquals("A", AppSettings.getInstance(lic).getPermission());
        assertEquals(6, ((Category) AppGlobals.permitCategories.get(4)).id);
    }

    @Test
    public void mockExam() {
        MainActivity main = AppStart.launchWithPermit();
        main.findViewById(R.id.newMock).performClick();
        TestActivity t = AppStart.follow(main, TestActivity.class);
        assertEquals(1, t.mode);
        // The start dialog states the pass count of 27 and the allowed 3 errors, and the clock
        // then counts down from 30 minutes.
        assertEquals("Necesitas 27 aciertos para aprobar: como máximo 3 fallos.", shadowOf(alert()).getMessage());
        tap("Aceptar");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("29:57", t.timeText.getText().toString());
        t.findViewById(R.id.flag_button).performClick();
        assertTrue(((Question) t.questions.get(0)).flagged);
        // Questions 0 and 1 are answered wrong and the rest right, so 28 of 30 pass. currentIndex
        // advances by one each time but stays at 29 after the last question.
        for (int i = 0; i < 30; i++) {
            answer(t, i >= 2);
            assertEquals(Math.min(i + 1, 29), t.currentIndex);
        }
        TestResultActivity r = finish(t);
        assertEquals("Aprobado", r.passStatusText.getText().toString());
        assertEquals("28 de 30 correctas", r.passTitleText.getText().toString());
        assertEquals(1, QuizRepository.getPermitStats("B").total);
        // Tabs 0, 1 and 2 list 30, 28 and 2 questions.
        int[] counts = {30, 28, 2};
        for (int tab = 2; tab >= 0; tab--) {
            r.tabWidget.getChildAt(tab).performClick();
            assertEquals(counts[tab], r.questionList.getAdapter().getCount());
        }
        r.tabWidget.getChildAt(1).performClick();
        // Row 0 of tab 1 is question index 2, the first one answered right, so its summary shows
        // one attempt and 100%.
        r.questionList.performItemClick(null, 0, 0);
        TestActivity study = AppStart.follow(r, TestActivity.class);
        assertEquals(0, study.mode);
        assertEquals(2, study.currentIndex);
        study.summaryButton.performClick();
        assertEquals("Respondida 1 veces\nAcertada 1 veces\nFallada 0 veces\nPorcentaje de acierto: 100%", shadowOf(alert()).getMessage());
        // Back on the result screen asks whether to leave. "Continuar" keeps it open, and review
        // finishes it and opens a new mode 1 test.
        r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Salir del test", shadowOf(alert()).getTitle());
        tap("Continuar");
        assertFalse(r.isFinishing());
        r.findViewById(R.id.reviewButton).performClick();
        assertTrue(r.isFinishing());
        assertEquals(1, AppStart.follow(r, TestActivity.class).mode);
    }

    static void assertCategories(TestActivity t) {
        // Ten questions, drawn only from categories 2 and 4, which are rows 1 and 3 checked in
        // categoriesTest.
        assertEquals(10, t.questions.size());
        for (Object q : t.questions) assertTrue(((Question) q).categoryId == 2 || ((Question) q).categoryId == 4);
    }

    @Test
    public void categoriesTest() throws Exception {
        MainActivity main = AppStart.launchWithPermit();
        main.findViewById(R.id.review).performClick();
        CategoriesActivity c = AppStart.follow(main, CategoriesActivity.class);
        assertEquals(5, c.categoryList.getCount());
        // Each row shows the category name, its score and its question count. Start stays disabled
        // until a category is checked, and spinner index 0 means 10 questions.
        assertEquals("Señales (0%, 8 preguntas)", c.categoryList.getAdapter().getItem(0));
        assertFalse(c.startButton.isEnabled());
        c.categoryList.performItemClick(null, 1, 1);
        c.categoryList.performItemClick(null, 3, 3);
        c.sizeSpinner.setSelection(0);
        c.startButton.performClick();
        TestActivity t = AppStart.follow(c, TestActivity.class);
        assertEquals(2, t.mode);
        assertEquals(10, t.getIntent().getIntExtra("m_iTestQuestions", 0));
        assertEquals(5, t.getIntent().getParcelableArrayListExtra("m_Categorias").size());
        assertCategories(t);
        assertEquals(View.GONE, t.findViewById(R.id.flag_button).getVisibility()); // flags only in the mock exam
        // categoryId - 1 is the list row of the first question's category, whose score must change
        // once that question is answered.
        int answered = ((Question) t.questions.get(0)).categoryId - 1;
        answer(t, true);
        TestResultActivity r = finish(t);
        // One right out of ten gives 10%, and this practice test adds no exam to the permit stats.
        assertEquals("10%", r.scoreText.getText().toString());
        assertEquals(0, QuizRepository.getPermitStats("B").total);
        // onResume is called directly to refresh the scores, and the checked rows must survive it.
        c.onResume(); // back on the categories: new scores, same checks
        assertFalse(((String) c.categoryList.getAdapter().getItem(answered)).contains("(0%"));
        assertTrue(c.categoryList.isItemChecked(1) && c.categoryList.isItemChecked(3));
        r.findViewById(R.id.reviewButton).performClick();
        // The review waits up to 5 s for the result screen to finish before the new test is
        // followed.
        for (int i = 0; i < 500 && !r.isFinishing(); i++) Thread.sleep(10);
        assertCategories(AppStart.follow(r, TestActivity.class));
    }

    static SearchActivity search(int category, int filter, SearchActivity s) throws Exception {
        // Launches and opens search only on the first call. Later calls reuse the screen and
        // change the spinners.
        if (s == null) {
            MainActivity main = AppStart.launchWithPermit();
            main.findViewById(R.id.search).performClick();
            s = AppStart.follow(main, SearchActivity.class);
        }
        s.categorySpinner.setSelection(category);
        s.sortSpinner.setSelection(filter);
        s.searchButton.performClick();
        // Polls up to 5 s for the progress dialog to close, idling the main looper so results are
        // delivered.
        for (int i = 0; i < 500 && s.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return s;
    }

    @Test
    public void search() throws Exception {
        // Category 1 with filter 1 finds nothing on a fresh start, showing the alert and an empty
        // count. Filter 0 then finds its 8 questions.
        SearchActivity s = search(1, 1, null);
        assertEquals(5, s.categorySpinner.getCount());
        assertEquals(3, s.sortSpinner.getCount());
        assertEquals("No se ha encontrado ninguna pregunta.", shadowOf(alert()).getMessage());
        assertEquals("", s.resultCount.getText().toString());
        search(1, 0, s);
        assertEquals("8 preguntas", s.resultCount.getText().toString());
        Question q = (Question) s.results.get(3);
        q.explainTitle = null; // a question with no title: its answers start at row 0
        s.resultList.performItemClick(null, 3, 3);
        TestActivity t = AppStart.follow(s, TestActivity.class);
        assertEquals(0, t.mode);
        assertEquals(3, t.currentIndex);
        assertSame(q, t.questions.get(3));
        // With no title row, the adapter count equals answers.size() and row 0 is an enabled
        // answer.
        assertEquals(q.answers.size(), t.questionList.getAdapter().getCount());
        assertTrue(t.questionList.getAdapter().isEnabled(0));
    }

    @Test
    public void studyQuestion() throws Exception {
        SearchActivity s = search(2, 0, null);
        // Finds the position of question 24 among the results. That question has both an image and
        // a video.
        int video = 0;
        while (((Question) s.results.get(video)).id != 24) video++;
        s.resultList.performItemClick(null, video, video);
        TestActivity t = AppStart.follow(s, TestActivity.class);
        ViewGroup buttons = t.findViewById(R.id.buttonRow);
        // One navigation button per question in the list.
        assertEquals(8, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        t.nextButton.performClick();
        assertEquals(1, t.currentIndex);
        t.previousButton.performClick();
        assertEquals(0, t.currentIndex);
        buttons.getChildAt(video).performClick();
        int selected = t.getResources().getColor(R.color.button_selected);
        // The selected button's background has a MULTIPLY filter in button_selected on its first
        // layer.
        assertEquals(new PorterDuffColorFilter(selected, PorterDuff.Mode.MULTIPLY), ((LayerDrawable) buttons.getChildAt(video).getBackground()).getDrawable(0).getColorFilter());
        Question q = (Question) t.questions.get(video);
        t.explainButton.performClick();
        ExplainActivity e = AppStart.follow(t, ExplainActivity.class);
        assertEquals(q.explainTitle, ((TextView) e.findViewById(R.id.title)).getText().toString());
        assertEquals("Al adelantar no se puede superar la velocidad máxima de la vía.", ((TextView) e.findViewById(R.id.text)).getText().toString());
        // A touch-down on the image opens the zoom screen with the image file name.
        t.questionImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ImageZoomActivity zoom = AppStart.follow(t, ImageZoomActivity.class);
        assertEquals("q_adelantamiento.png", zoom.getIntent().getStringExtra("Image_Zoom"));
        assertNotNull(((ImageView) zoom.findViewById(R.id.image)).getDrawable());
        // A 1000 ms duration lets playback end. ASSERT turns any call made in an invalid player
        // state into a test failure.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        t.zoomButton.performClick();
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(t).getNextStartedActivity()).setup();
        VideoPlayerActivity v = player.get();
        assertEquals("v_adelantamiento.mp4", v.videoName);
        shadowOf(v.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // as a device's player throws
        // Calling surfaceCreated twice checks that playback restarts without an invalid call.
        for (int shown = 0; shown < 2; shown++) { // the second time, the user comes back to the video
            for (SurfaceHolder.Callback callback : shadowOf(v.surfaceView).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(v.surfaceView.getHolder());
            assertTrue(v.mediaPlayer.isPlaying());
        }
        // After 2 s the 1 s video has ended and the player screen is finishing. destroy takes the
        // player to END.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(v.isFinishing());
        player.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(v.mediaPlayer).getState());
    }

    @Test
    public void statistics() {
        MainActivity main = AppStart.launchWithPermit();
        ExamResult exam = new ExamResult();
        exam.wrongCount = 2;
        exam.passed = true;
        QuizRepository.saveExamResult("B", exam);
        exam.wrongCount = 5;
        exam.passed = false;
        QuizRepository.saveExamResult("B", exam);
        main.findViewById(R.id.stats).performClick();
        StatsActivity st = AppStart.follow(main, StatsActivity.class);
        assertEquals("Exámenes: 2\nAprobados: 1\nPorcentaje de aprobados: 50%", ((TextView) st.findViewById(R.id.examSummary)).getText().toString());
        TabLayout tabs = st.findViewById(R.id.tab_layout);
        assertEquals("Últimos exámenes", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        GraphView graph = (GraphView) st.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(2, graph.points.size());
        assertEquals(5, ((GraphPoint) graph.points.get(1)).value, 0);
    }

    @Test
    public void book() throws Exception {
        MainActivity main = AppStart.launchWithPermit();
        main.findViewById(R.id.index).performClick();
        IndexBookActivity index = AppStart.follow(main, IndexBookActivity.class);
        // The index has one group per chapter. With group 1 expanded, flat position 3 counts group
        // 0, group 1, child 0 and then child 1, which is section 2.2.
        assertEquals(ChapterCatalog.getChapterCount(), index.listView.getExpandableListAdapter().getGroupCount());
        assertEquals("2. Estado físico del conductor", index.listView.getExpandableListAdapter().getGroup(1));
        index.listView.expandGroup(1);
        index.listView.performItemClick(null, 3, 0);
        BookActivity book = AppStart.follow(index, BookActivity.class);
        assertEquals("2.2. Fatiga y somnolencia", ((TextView) book.findViewById(R.id.title)).getText().toString());
        // The text must equal the asset file read as UTF-8.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/book/t_2_2.txt")), "UTF-8"), ((TextView) book.findViewById(R.id.text)).getText().toString());
    }

    /**
     * Finds the preference's row by identity in the fragment's list, so the test does not depend
     * on row order.
     */
    static void click(PreferenceFragment f, String key) {
        ListView list = f.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) == f.findPreference(key)) list.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settings() {
        MainActivity main = AppStart.launchWithPermit();
        main.findViewById(R.id.settings).performClick();
        SettingsActivity s = AppStart.follow(main, SettingsActivity.class);
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.content);
        // The summary shows the permit code followed by its name.
        assertEquals("B (Permiso B)", f.findPreference("pref_key_select_permission").getSummary());
        click(f, "pref_key_select_permission");
        AppStart.follow(s, LicenseSettingsActivity.class);
        click(f, "pref_key_instructions");
        VisorActivity visor = AppStart.follow(s, VisorActivity.class);
        assertEquals("Instrucciones", visor.getTitle());
        assertEquals("file:///android_asset/doc/help.html", shadowOf((WebView) visor.findViewById(R.id.webview)).getLastLoadedUrl());
        // recreate stands for a rotation. Title and URL must survive it.
        visor = Robolectric.buildActivity(VisorActivity.class, visor.getIntent()).setup().recreate().get(); // rotated
        assertEquals("Instrucciones", visor.getTitle());
        assertEquals("file:///android_asset/doc/help.html", shadowOf((WebView) visor.findViewById(R.id.webview)).getLastLoadedUrl());
        click(f, "pref_key_about");
        AlertDialog about = alert();
        assertEquals("Test de conducir versión 7.3", shadowOf(about).getTitle());
        // Privacy opens no new dialog and no activity.
        click(f, "pref_key_privacy");
        assertSame(about, alert());
        assertNull(shadowOf(s).getNextStartedActivity());
        QuizRepository.saveExamResult("B", new ExamResult());
        click(f, "pref_key_reset_scores");
        // "Cancelar" keeps the saved exam, and "Sí, borrar" clears it.
        tap("Cancelar");
        assertEquals(1, QuizRepository.getPermitStats("B").total);
        click(f, "pref_key_reset_scores");
        tap("Sí, borrar");
        assertEquals(0, QuizRepository.getPermitStats("B").total);
        // Each click flips its default: sound, auto-advance and random order go from true to
        // false, and lock goes from false to true.
        for (String key : new String[] {"pref_key_sound", "pref_key_auto_advance", "pref_key_lock_answer", "pref_key_random_order"}) click(f, key);
        AppSettings settings = AppSettings.getInstance(s);
        assertFalse(settings.isSoundOn());
        assertFalse(settings.isAutoAdvanceEnabled());
        assertTrue(settings.isLocked());
        assertEquals(0, settings.getOrderMode());
    }

    @Test
    public void developerPage() {
        MainActivity main = AppStart.launchWithPermit();
        main.findViewById(R.id.about).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The developer page opens as a view intent on the store's developer URL.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void notificationBanner() {
        MainActivity main = AppStart.launchWithPermit();
        View banner = main.findViewById(R.id.notificationBanner);
        // The banner is visible while notifications are not allowed. The first click opens the
        // app's notification settings.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Once a rationale should be shown, the click opens a dialog instead, and "Permitir"
        // requests POST_NOTIFICATIONS.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        banner.performClick();
        assertEquals("Notificaciones desactivadas", shadowOf(alert()).getTitle());
        tap("Permitir");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Granting the permission and delivering the result hides the banner.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, banner.getVisibility());
    }
}
