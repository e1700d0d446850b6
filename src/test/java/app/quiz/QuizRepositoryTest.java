/*
 * Robolectric tests of QuizRepository against the bundled permit B data. They cover grading of
 * choice answers and answer pairs, the exam pass threshold, categories and how test questions are
 * spread across them, search filters, failed-first ordering, and stored exam statistics with their
 * reset. Each test starts the app with permit B already chosen and the database handle cleared.
 */
package app.quiz;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.preference.PreferenceManager;

import com.bridemex.drivingtest.AppGlobals;
import com.bridemex.drivingtest.AppStart;

import config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QuizRepositoryTest {
    @Before
    public void start() {
        AppStart.launchWithPermit();
    }

    /**
     * Queries permit B. Filter 0 returns everything. In queryFilters, filter 1 returns only the
     * failed question, and filter 2 returns the 36 of 38 questions not yet answered.
     */
    static ArrayList<Question> all(Category category, String text, int filter) {
        ArrayList<Question> list = new ArrayList<>();
        QuizRepository.queryQuestions("B", category, text, 0, 0, list, filter);
        return list;
    }

    /**
     * Reads through queryQuestions each time, so the grading test calls it again to see the counts
     * that checkAnswer stored.
     */
    static Question q(int id) {
        for (Question q : all(null, null, 0)) if (q.id == id) return q;
        return null;
    }

    /**
     * Copies each answer's correct flag into selected. For a wrong answer it toggles row 0, so the
     * selection then differs from the correct one in exactly that row.
     */
    static Question answer(Question q, boolean right) {
        for (Object a : q.answers) ((Answer) a).selected = ((Answer) a).correct;
        if (!right) ((Answer) q.answers.get(0)).selected ^= true;
        return q;
    }

    /**
     * Builds an AnswerPair through its Parcel creator. The selected value is written before the
     * expected one, and the position is rewound to 0 so the creator reads from the start.
     */
    static AnswerPair pair(String selected, String expected) {
        Parcel p = Parcel.obtain();
        p.writeString(selected);
        p.writeString(expected);
        p.setDataPosition(0);
        return AnswerPair.CREATOR.createFromParcel(p);
    }

    @Test
    public void grading() {
        Question q = q(8); // pattern 110
        ((Answer) q.answers.get(0)).selected = true;
        // With only row 0 of the two correct rows chosen, checkAnswer returns 2 and marks the
        // question wrong. With both rows chosen it returns 3 and marks it correct.
        assertEquals(2, QuizRepository.checkAnswer(q, false));
        assertFalse(q.correct);
        ((Answer) q.answers.get(1)).selected = true;
        assertEquals(3, QuizRepository.checkAnswer(q, true));
        assertTrue(q.correct);
        // Only calls with true as the second argument count toward storage. So the stored history
        // holds one right answer (from the earlier call) and this wrong one: totalCount 2 and
        // correctCount 1.
        QuizRepository.checkAnswer(answer(q, false), true);
        Question stored = q(8);
        assertEquals(2, stored.totalCount);
        assertEquals(1, stored.correctCount);
        assertEquals(0f, stored.score, 0);

        // For a multi-answer question graded by pairs: an empty pair list is wrong, one mismatched
        // pair ("c" against "b") keeps it wrong, and setting that pair to "b" makes every pair
        // match.
        Question pairs = new Question();
        pairs.multiAnswer = true;
        pairs.answers = new ArrayList();
        pairs.answers.add(new Answer());
        pairs.answers.add(new Answer()); // two answer rows, graded as one
        pairs.pairs = new ArrayList();
        QuizRepository.checkAnswer(pairs, false);
        assertFalse(pairs.correct);
        pairs.pairs.add(pair("a", "a"));
        pairs.pairs.add(pair("c", "b"));
        QuizRepository.checkAnswer(pairs, false);
        assertFalse(pairs.correct);
        ((AnswerPair) pairs.pairs.get(1)).selected = "b";
        QuizRepository.checkAnswer(pairs, false);
        assertTrue(pairs.correct);
    }

    @Test
    public void examPassesAtThreshold() {
        // With 30 questions, 27 right gives 3 wrong and passes. Flipping one more gives 26 right
        // and 4 wrong, which fails, so 27 is the lowest passing count.
        assertEquals(27, AppConfig.passCount);
        ArrayList<Question> exam = new ArrayList<>(all(null, null, 0).subList(0, 30));
        for (int i = 0; i < 30; i++) answer(exam.get(i), i < 27);
        ExamResult result = QuizRepository.evaluateExam(exam);
        assertTrue(result.passed);
        assertEquals(3, result.wrongCount);
        answer(exam.get(0), false);
        result = QuizRepository.evaluateExam(exam);
        assertFalse(result.passed);
        assertEquals(26, result.correctCount);
        assertEquals(4, result.wrongCount);
    }

    @Test
    public void categoriesAndPermits() {
        ArrayList categories = QuizRepository.getCategories("B");
        // Permit B has five categories: the first four hold 8 questions each and the last holds 6,
        // 38 in all.
        assertEquals(5, categories.size());
        for (int i = 0; i < 5; i++) assertEquals(i < 4 ? 8 : 6, ((Category) categories.get(i)).questionCount);
        DrivingPermit b = (DrivingPermit) QuizRepository.getPermits().get(0);
        assertEquals("B", b.code);
        assertEquals(3, b.maxErrors);

        // ids 2, 3 and 5 (8 + 8 + 6 questions); 5 runs out, so 2 and 3 take 7 each
        for (int i : new int[] { 1, 2, 4 }) ((Category) categories.get(i)).enabled = true;
        // The fourth argument is the requested total. The chosen questions go to
        // AppGlobals.pendingList rather than being returned.
        QuizRepository.fillTestQuestions(categories, "B", 20, false);
        assertEquals(20, AppGlobals.pendingList.size());
        // The tally is indexed by categoryId, so size 7 covers ids 0 to 6.
        int[] perCategory = new int[7];
        for (Object o : AppGlobals.pendingList) perCategory[((Question) o).categoryId]++;
        assertArrayEquals(new int[] { 0, 0, 7, 7, 0, 6, 0 }, perCategory);
    }

    @Test
    public void queryFilters() {
        // One failed and one passed answer are enough to separate the filters: filter 1 finds only
        // id 1, and filter 2 excludes both.
        QuizRepository.checkAnswer(answer(q(1), false), true);
        QuizRepository.checkAnswer(answer(q(2), true), true);
        ArrayList<Question> failed = all(null, null, 1);
        assertEquals(1, failed.size());
        assertEquals(1, failed.get(0).id);
        assertEquals(36, all(null, null, 2).size());
        ArrayList<Question> topic = all((Category) QuizRepository.getCategories("B").get(4), null, 0);
        assertEquals(6, topic.size());
        for (Question q : topic) assertEquals(5, q.categoryId);
        // A word joined by an apostrophe finds nothing, while the two-word phrase finds exactly
        // one question.
        assertEquals(0, all(null, "l'amarillo", 0).size());
        assertEquals(1, all(null, "amarillo fijo", 0).size());
    }

    @Test
    public void failedFirst() {
        // q5 fails twice and q9 once. loadFailedQuestions(5) puts them first in that order, then
        // fills the list up to five with questions that have never been answered.
        for (int i = 0; i < 2; i++) QuizRepository.checkAnswer(answer(q(5), false), true);
        QuizRepository.checkAnswer(answer(q(9), false), true);
        QuizRepository.loadFailedQuestions(5);
        assertEquals(5, AppGlobals.pendingList.size());
        assertEquals(5, ((Question) AppGlobals.pendingList.get(0)).id);
        assertEquals(9, ((Question) AppGlobals.pendingList.get(1)).id);
        for (int i = 2; i < 5; i++) assertEquals(0, ((Question) AppGlobals.pendingList.get(i)).totalCount);
    }

    @Test
    public void examStatsAndReset() {
        ExamResult passed = new ExamResult();
        passed.passed = true;
        passed.wrongCount = 2;
        // Two B results (one passed) plus one A result that must not count give a total of 2, 1
        // passed and 50%. The first stat's errorCount is the passed exam's wrongCount of 2.
        QuizRepository.saveExamResult("B", passed);
        QuizRepository.saveExamResult("B", new ExamResult());
        QuizRepository.saveExamResult("A", passed);
        PermitStats stats = QuizRepository.getPermitStats("B");
        assertEquals(2, stats.total);
        assertEquals(1, stats.correct);
        assertEquals(50f, stats.percentage, 0);
        assertEquals(2, ((QuestionStat) stats.stats.get(0)).errorCount);

        // Clearing the static handle makes the next call reopen the database. With the stored
        // version key untouched, the saved exams are still there. After 5 is written to
        // database_version_key, the next open finds none.
        QuizRepository.database = null; // a new start, same version: kept
        assertEquals(2, QuizRepository.getPermitStats("B").total);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("database_version_key", 5).commit();
        QuizRepository.database = null;
        assertEquals(0, QuizRepository.getPermitStats("B").total);

        QuizRepository.checkAnswer(answer(q(3), true), true);
        QuizRepository.saveExamResult("B", passed);
        // closeDatabase clears both the exam results and the per-question counts: afterwards the
        // stats total and q(3).totalCount are both 0.
        QuizRepository.closeDatabase();
        assertEquals(0, QuizRepository.getPermitStats("B").total);
        assertEquals(0, q(3).totalCount);
    }
}
