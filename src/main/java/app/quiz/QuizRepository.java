/*
 * Gives the app static access to the quiz database. It opens one shared DatabaseHelper on first
 * use, fills one reused QueryRequest for each query, and turns result rows into Category,
 * Question, DrivingPermit and stats objects. Question sets are loaded into AppGlobals.pendingList
 * by per-category random picks, by failure count, or across all categories, and each load is
 * filtered by the permit code written as #code# inside Permisos. Checked answers are written back
 * as attempt counts and a score. Because the request and the cursor are shared, each query must be
 * run and read before the next one is prepared.
 */
package app.quiz;

import config.AppConfig;
import config.AppSettings;
import com.bridemex.drivingtest.AppGlobals;
import com.bridemex.drivingtest.BaseActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

/**
 * Clase estática que da acceso a la base de datos
 */
public abstract class QuizRepository
{
    /**
     * Created by openDatabase on first call and cleared by closeDatabase.
     */
    public static DatabaseHelper database;
    public static final int[] questionCounts = { 10, 20, 30 };

    private static Random random = new Random(System.currentTimeMillis());

    /**
     * The one request object that every method fills through prepareQuery; a request held across
     * another prepareQuery call is overwritten.
     */
    static QueryRequest sharedQuery = null;

    /**
     * Set by the first getPermits call that finds rows, then returned unchanged.
     */
    private static ArrayList permitCache = null;

    public static void saveExamResult(String permitId, ExamResult result)
    {
        DatabaseHelper db = openDatabase();

        // Values are stored as text, because the shared ColumnValue slots keep type 0, the string
        // type.
        QueryRequest query = prepareQuery(DatabaseHelper.QUERY_INSERT, "StatsTestRandom", 3);
        query.columns[0].setIntColumn("Fallos", result.wrongCount);
        query.columns[1].setStringColumn("Permiso", permitId);
        query.columns[2].setStringColumn("Aprobado", result.passed ? "1" : "0");

        db.execute(query);
        // Releases any cursor left by an earlier select; the insert itself opens none.
        db.closeCursor(query);
    }

    /**
     * Alias of evaluateExam, as evaluateQuestions is; each call records every answer again.
     */
    public static ExamResult evaluateAnswers(ArrayList questions)
    {
        return evaluateExam(questions);
    }

    public static void fillTestQuestions(ArrayList categories, String permitId, int total, boolean isExam)
    {
        // Clears counts from an earlier call so the round-robin starts at zero.
        for (int i = 0; i < categories.size(); i++) {
            Category cat = (Category) categories.get(i);
            cat.pickedCount = 0;
        }

        int randomTotal = 0;

        // Reparte las preguntas entre las categorías activas por turnos
        int catIndex = 0;
        // Takes one question from each enabled category in turn and skips full or disabled ones
        // until total are chosen. The loop ends only if the enabled categories together hold at
        // least total questions. Example: capacities 5, 2 and 10 with total 10 give picks of 4, 2
        // and 4.
        while (randomTotal < total) {
            Category currentCategory = (Category) categories.get(catIndex % categories.size());
            if (currentCategory.enabled && currentCategory.pickedCount < currentCategory.questionCount) {
                currentCategory.pickedCount += 1;
                randomTotal += 1;
            }
            catIndex += 1;
        }

        // For a practice test the shared list is emptied first; for an exam it is left as it is
        // and the new questions are added after it.
        if (isExam == false) {
            if (AppGlobals.pendingList != null)
                AppGlobals.pendingList.clear();
            else
                AppGlobals.pendingList = new ArrayList();
        }

        for (int i = 0; i < categories.size(); i++) {
            Category category = (Category) categories.get(i);
            if (category.pickedCount > 0) {
                // queryQuestions draws each category's picks with a LIMIT of pickedCount, in the
                // order the settings give, so order mode 1 gives a random sample.
                queryQuestions(permitId, category, null, category.pickedCount, AppSettings.getInstance(getContext()).getOrderMode(), AppGlobals.pendingList, 0);
            }
        }
    }

    public static void loadCategoryScores(String permitId, ArrayList categories)
    {
        DatabaseHelper db = openDatabase();

        QueryRequest query = prepareQuery(DatabaseHelper.QUERY_SELECT, "Questions", 2);
        query.columns[0].setNullColumn("Categoria");
        query.columns[1].setNullColumn("SUM( Score )");
        // %% in the format gives a literal %, so the pattern matches the permit code anywhere in
        // the #-delimited Permisos list. Example: permit B gives Permisos LIKE '%#B#%'.
        query.where = String.format("Permisos LIKE '%%#%s#%%'", permitId);
        query.groupBy = "Categoria";
        query.orderBy = "Categoria";

        // One row per category with its summed Score; each row is matched to a loaded category by
        // id.
        if (db.execute(query)) {
            do {
                int categoryId = db.getIntColumn(0);
                float score = (float) db.getDoubleColumn(1);
                Category selectedCategory = null;

                // Searches from the end. selectedCategory still holds the last category looked at
                // when none matches, which is why the id is checked again after the loop.
                for (int i = categories.size() - 1; i >= 0; i--) {
                    selectedCategory = (Category) categories.get(i);
                    if (selectedCategory.id == categoryId) {
                        break;
                    }
                }

                if (selectedCategory != null && selectedCategory.id == categoryId) {
                    // Summed score over question count, as a percentage. Example: a sum of 15 over
                    // 20 questions gives 75 and the label "75%". queryCategories drops categories
                    // with no questions, so lists it builds never give a zero divisor.
                    selectedCategory.score = (score / selectedCategory.questionCount) * 100f;
                    selectedCategory.percentLabel = Math.round(selectedCategory.score) + "%";
                }
            } while (db.moveNext());
        }

        db.closeCursor(query);
    }

    /**
     * Runs when the saved version differs from 6. Context.deleteDatabase removes database.db from
     * the app's default database folder, and the loop removes the copy under databasePath with its
     * -shm and -wal files, so openDatabaseFile copies a fresh one from the assets.
     */
    private static void resetOldDatabase() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int storedVersion = preferences.getInt("database_version_key", 0);

        if (storedVersion != 6) {
            getContext().deleteDatabase("database.db");

            String[] dbFiles = {
                DatabaseHelper.databasePath + DatabaseHelper.databaseName,
                DatabaseHelper.databasePath + DatabaseHelper.databaseName + "-shm",
                DatabaseHelper.databasePath + DatabaseHelper.databaseName + "-wal"
            };

            boolean deletedAny = false;
            for (String filePath : dbFiles) {
                File file = new File(filePath);
                if (file.delete()) {
                    deletedAny = true;
                }
            }

            if (deletedAny) {
                android.util.Log.d("BBDD", "Old database deleted.");
            }

            // Written even when no file existed, so the deletion does not run again while the
            // saved version stays 6.
            preferences.edit().putInt("database_version_key", 6).apply();
        }
    }

    /**
     * Returns the number of matching answers for a single-choice question, or 1 or 0 for a pair
     * question, and sets question.correct. With updateStats it also raises the attempt counts and
     * writes them, with the new score, to the question's Questions row.
     */
    public static int checkAnswer(Question question, boolean updateStats)
    {
        DatabaseHelper db = openDatabase();

        int correctCount = 0;
        if (question.multiAnswer) {
            boolean isCorrect = true;

            // A pair question with no pairs, or with any pair left unselected or mismatched, is
            // wrong.
            if (!question.pairs.isEmpty()) {
                for (AnswerPair pair : (ArrayList<AnswerPair>) question.pairs) {
                    if (pair.selected == null || pair.selected.equals(pair.expected) == false) {
                        isCorrect = false;
                        break;
                    }
                }
            } else {
                isCorrect = false;
            }

            if (isCorrect) {
                correctCount++;
            }
        } else {
            for (Answer answer : (ArrayList<Answer>) question.answers) {
                // An answer matches when its selected flag equals its correct flag, so leaving a
                // wrong answer unselected also counts. Example: with three answers, only the first
                // correct and only the first selected, the count is 3; selecting the second as
                // well gives 2.
                if (answer.correct == answer.selected) {
                    correctCount++;
                }
            }
        }

        if (updateStats) {
            question.totalCount += 1;
        }

        // A pair question counts once, as a whole; a normal one needs every answer to match.
        if (correctCount == (question.multiAnswer ? 1 : question.answers.size())) {
            question.correct = true;
            if (updateStats) {
                question.correctCount += 1;
            }
        } else {
            question.correct = false;
        }

        if (updateStats) {
            // Score is replaced by 1 or 0 for the latest attempt rather than averaged;
            // loadCategoryScores sums it per category.
            question.score = question.correct ? 1.0f : 0.0f;
        }

        if (updateStats) {
            QueryRequest updateQuery = prepareQuery(DatabaseHelper.QUERY_UPDATE, "Questions", 3);
            updateQuery.columns[0].setIntColumn("N_Intentos", question.totalCount);
            updateQuery.columns[1].setIntColumn("N_Aciertos", question.correctCount);
            updateQuery.columns[2].setFloatColumn("Score", question.score);
            // The numeric id is concatenated straight into the where clause.
            updateQuery.where = "ID_Pregunta = " + question.id;

            db.execute(updateQuery);
            db.closeCursor(updateQuery);
        }

        return correctCount;
    }

    public static void loadQuestionsForCategory(Category category, int filter, ArrayList list)
    {
        // Loads every matching question of the current permit with no limit, most failed first;
        // filter 1 keeps attempted questions with failures, and 2 keeps unattempted ones.
        queryQuestions(AppGlobals.permission, category, null, 0, 0, list, filter);
    }

    public static ArrayList getCategories(String permitId)
    {
        return queryCategories(permitId, false);
    }

    public static ArrayList queryCategories(String permitId, boolean canImportNext)
    {
        DatabaseHelper db = openDatabase();
        ArrayList categories = new ArrayList();

        QueryRequest query = prepareQuery(DatabaseHelper.QUERY_SELECT, "Categorias", 2);
        query.orderBy = "ID_Categoria";
        // "*" expands to the five columns id, name, description, image and Permisos. That puts the
        // count subquery at index 5, where it is read below.
        query.columns[0].setNullColumn("*");
        // Counts this permit's questions in the row's category; categories where the count is zero
        // are dropped below.
        query.columns[1].setNullColumn(String.format("(SELECT COUNT(*) FROM Questions WHERE Permisos LIKE '%%#%s#%%' AND Categoria==ID_Categoria)", permitId));
        query.where = "Permisos LIKE '%#" + permitId + "#%'";

        if (!canImportNext && AppGlobals.getLicenseState() != 1) {
            query.where += " AND ID_Categoria <= 2147483647";
        }

        if (db.execute(query)) {
            do {
                Category category = new Category();
                category.id = db.getIntColumn(0);
                category.name = db.getStringColumn(1);
                category.description = db.getStringColumn(2);
                category.imageName = db.getStringColumn(3);
                category.questionCount = db.getIntColumn(5);
                category.countLabel = String.valueOf(category.questionCount);

                if (category.questionCount != 0) {
                    categories.add(category);
                }
            } while (db.moveNext());

            db.closeCursor(query);
        }

        return categories;
    }

    public static Context getContext()
    {
        // All database and preference access in this class goes through this application context.
        return BaseActivity.getAppContext();
    }

    /**
     * Asset paths are relative to the assets root: the database under db/, documents under doc/,
     * images under db/images/ and videos under db/videos/.
     */
    public static String getDatabaseAssetPath(String dbName)
    {
        return "db/" + dbName;
    }

    public static String getDocAssetPath(String name)
    {
        return "doc/" + name;
    }

    public static Bitmap loadImage(String imageName)
    {
        return AppGlobals.loadBitmapFromAssets(getImageAssetPath(imageName));
    }

    public static String getImageAssetPath(String imageName)
    {

        return "db/images/" + imageName;
    }

    public static InputStream openImageStream(String imageName)
    {

        return AppGlobals.openAsset(getImageAssetPath(imageName));
    }

    /**
     * Fills AppGlobals.pendingList with up to count questions of the current permit, most failed
     * first, then tops up with random questions that have no failures.
     */
    public static void loadFailedQuestions(int count)
    {
        if (AppGlobals.pendingList == null) {
            AppGlobals.pendingList = new ArrayList();
        } else {
            AppGlobals.pendingList.clear();
        }

        DatabaseHelper db = openDatabase();
        // fallos is attempts minus hits; ties are broken by attempt count, and count becomes the
        // LIMIT.
        db.rawQuery("SELECT *, (N_Intentos - N_Aciertos) AS fallos FROM Questions WHERE fallos > 0 and " + String.format("Permisos LIKE '%%#%s#%%'", AppGlobals.permission) + " ORDER BY fallos DESC, N_Intentos DESC LIMIT " + count);
        readQuestions(db, AppGlobals.pendingList);

        // Completa con preguntas sin fallos si no hay suficientes falladas
        int totalLoaded = db.getCount();
        // getCount still reports the first query's rows, because readQuestions moves the cursor
        // without replacing it. Example: count 30 with 12 failed questions makes the second query
        // ask for 18.
        if (totalLoaded < count) {
            db.rawQuery("SELECT *, (N_Intentos - N_Aciertos) AS fallos FROM Questions WHERE fallos = 0 and " + String.format("Permisos LIKE '%%#%s#%%'", AppGlobals.permission) + " ORDER BY RANDOM() LIMIT " + (count - totalLoaded));
            readQuestions(db, AppGlobals.pendingList);
        }

        // Closes the cursor of whichever query ran last.
        db.closeCursor(null);
    }

    public static ArrayList getPermits()
    {
        // The cache is set only when Permisos returns rows; with none, null is returned and the
        // next call queries again.
        if (permitCache == null) {
            DatabaseHelper db = openDatabase();

            QueryRequest query = prepareQuery(DatabaseHelper.QUERY_SELECT, "Permisos", 1);
            query.columns[0].setNullColumn("*");

            if (db.execute(query)) {
                permitCache = new ArrayList();
                do {
                    DrivingPermit permit = new DrivingPermit();
                    permit.code = db.getStringColumn(0);
                    permit.name = db.getStringColumn(1);
                    permit.description = db.getStringColumn(2);
                    permit.questionCount = db.getIntColumn(3);
                    permit.passCount = db.getIntColumn(4);
                    permit.timeLimit = db.getIntColumn(5);
                    // Errors allowed. Example: 30 questions with 27 needed to pass gives 3.
                    permit.maxErrors = permit.questionCount - permit.passCount;

                    permitCache.add(permit);
                } while (db.moveNext());

                db.closeCursor(query);
            }
        }

        return permitCache;
    }

    /**
     * Resets the shared request for a new operation and returns it. Only the first six column
     * slots are created, so columnCount must be six or less. Each slot keeps its previous column
     * and value until a setter overwrites them.
     */
    static QueryRequest prepareQuery(int operation, String table, int columnCount)
    {
        int i = 0;

        // La consulta compartida se crea una sola vez y se reutiliza
        if (sharedQuery == null) {
            sharedQuery = new QueryRequest();

            while (i < 6) {
                sharedQuery.columns[i] = new ColumnValue();
                i++;
            }
        }

        sharedQuery.operation = operation;

        sharedQuery.table = table;
        sharedQuery.columnCount = columnCount;
        sharedQuery.orderBy = null;
        sharedQuery.groupBy = null;
        sharedQuery.where = null;

        return sharedQuery;
    }

    public static void readQuestions(DatabaseHelper db, ArrayList list)
    {
        // Expects the cursor on its first row, where a true execute or rawQuery leaves it; an
        // empty cursor adds nothing.
        if (db.getCount() == 0) {
            return;
        }

        do {
            Question question = new Question();

            // Column positions follow the Questions table: 6 to 8 hold up to three answer texts, 9
            // the correct-answer pattern, and 12 to 14 the attempt, hit and score statistics.
            question.id = db.getIntColumn(0);
            question.explainTitle = db.getStringColumn(1);
            question.categoryId = db.getIntColumn(2);
            question.type = db.getIntColumn(3);
            question.imagePath = db.getStringColumn(4);
            question.explainText = db.getStringColumn(5);
            question.imageName = db.getStringColumn(10);
            question.videoName = db.getStringColumn(11);
            question.totalCount = db.getIntColumn(12);
            question.correctCount = db.getIntColumn(13);
            question.score = (float) db.getDoubleColumn(14);
            question.flagged = false;

            String correctPattern = db.getStringColumn(9);

            question.answers = new ArrayList();
            question.maxSelections = 0;

            // Null answer columns are skipped, so a question can have fewer than three answers. A
            // '1' at character i of the pattern marks answer i as correct, so the pattern needs a
            // character for each answer present. maxSelections ends as the number of correct
            // answers.
            for (int i = 0; i < 3; i++) {
                if (db.getStringColumn(i + 6) != null) {
                    Answer answer = new Answer();
                    answer.text = db.getStringColumn(i + 6);
                    answer.text = answer.text.trim();

                    if (correctPattern.charAt(i) == '1') {
                        answer.correct = true;
                        question.maxSelections += 1;
                    } else {
                        answer.correct = false;
                    }

                    answer.selected = false;
                    question.answers.add(answer);
                }
            }

            // Un '^' (94) en la primera respuesta marca una pregunta de parejas
            question.multiAnswer = ((Answer) question.answers.get(0)).text.indexOf(94) != -1;

            // The check above needs at least one answer text in the row. Pair questions start with
            // an empty pairs list, which checkAnswer scores as wrong until pairs are added.
            if (question.multiAnswer) {
                question.pairs = new ArrayList();
            }

            list.add(question);
        } while (db.moveNext());
    }

    public static void queryQuestions(String permitId, Category category, String searchText, int count, int orderMode, ArrayList list, int filter)
    {
        DatabaseHelper db = openDatabase();

        QueryRequest query = prepareQuery(DatabaseHelper.QUERY_SELECT, "Questions", 2);
        query.columns[0].setNullColumn("*");
        query.columns[1].setNullColumn("(N_Intentos - N_Aciertos) AS _FAILS_");

        StringBuilder where = new StringBuilder();
        where.append(String.format("Permisos LIKE '%%#%s#%%'", permitId));

        if (category != null) {
            where.append(String.format(Locale.ENGLISH, " AND Categoria = %d", category.id));
        } else if (AppGlobals.getLicenseState() != 1) {
            where.append(String.format(Locale.ENGLISH, " AND Categoria <= %d", Integer.MAX_VALUE));
        }

        if (searchText != null) {
            // Single quotes are doubled so the text stays inside the SQL string literal; it is
            // matched as a substring of either the statement or the explanation.
            String escapedText = searchText.replace("'", "''");
            where.append(String.format(" AND (Enunciado LIKE '%%%s%%' OR Explicacion LIKE '%%%s%%')",
                escapedText, escapedText));
        }

        // Filter 1 keeps questions attempted and failed at least once, filter 2 keeps only
        // questions never attempted, and any other value adds no condition.
        if (filter == 1) {
            where.append(" AND (N_Intentos != 0) AND (_FAILS_ != 0)");
        } else if (filter == 2) {
            where.append(" AND N_Intentos = 0");
        }

        query.where = where.toString();

        // Order mode 1 is random; any other value lists the most failed first.
        if (orderMode == 1) {
            query.orderBy = "RANDOM()";
        } else {
            query.orderBy = "_FAILS_ DESC";
        }

        if (count != 0) {
            // queryRows passes no limit argument, so the limit is carried in the ORDER BY text.
            // Example: count 10 in random mode gives RANDOM() LIMIT 10.
            query.orderBy += " LIMIT " + count;
        }

        if (db.execute(query)) {
            readQuestions(db, list);
        }

        db.closeCursor(query);
    }

    public static PermitStats getPermitStats(String permitId)
    {
        PermitStats result = new PermitStats();
        result.stats = new ArrayList();

        DatabaseHelper db = openDatabase();

        QueryRequest query = prepareQuery(DatabaseHelper.QUERY_SELECT, "StatsTestRandom", 1);
        query.columns[0].setNullColumn("*");
        query.where = String.format("Permiso=='%s'", permitId);

        // Each StatsTestRandom row for the permit is one saved exam, and the percentage is the
        // share passed. Example: 4 rows with 3 passed give 75.
        if (db.execute(query) && db.getCount() > 0) {
            int total = 0;
            int correct = 0;

            do {
                QuestionStat stat = new QuestionStat();
                stat.examId = db.getIntColumn(0);
                stat.errorCount = db.getIntColumn(2);
                stat.passed = db.getIntColumn(4) != 0;

                result.stats.add(stat);

                total++;
                if (stat.passed) {
                    correct++;
                }
            } while (db.moveNext());

            db.closeCursor(query);

            result.total = total;
            result.correct = correct;

            if (total > 0) {
                result.percentage = ((float) correct / total) * 100.0f;
            } else {
                result.percentage = 0.0f;
            }
        } else {
            result.total = 0;
            result.correct = 0;
            result.percentage = 0.0f;
        }

        return result;
    }

    public static String getVideoAssetPath(String name)
    {

        return "db/videos/" + name;
    }

    public static void loadAllQuestions()
    {
        // Refills pendingList with AppConfig.questionCount random questions from all categories of
        // the current permit.
        ArrayList list = AppGlobals.pendingList;

        if (list == null) {
            AppGlobals.pendingList = new ArrayList();
        } else {
            list.clear();
        }

        queryQuestions(AppGlobals.permission, null, null, AppConfig.questionCount, 1, AppGlobals.pendingList, 0);
    }

    public static DatabaseHelper openDatabase()
    {
        // Name and path are set before the helper is built, because the SQLiteOpenHelper
        // constructor receives databaseName and resetOldDatabase needs both to find the old files.
        if (database == null) {
            DatabaseHelper.databaseName = "database.db";
            DatabaseHelper.databasePath = getContext().getFilesDir().getPath() + "/databases/";

            resetOldDatabase();

            database = new DatabaseHelper(getContext(), 1);

            // A failed open is only logged; the helper is kept either way.
            if (database.openDatabaseFile(getContext())) {
                android.util.Log.d("BBDD", "OPEN OK");
            } else {
                android.util.Log.d("BBDD", "OPEN ERROR");
            }
        }

        return database;
    }

    /**
     * Opens the database if needed, closes it, deletes its file and drops the helper, so the next
     * openDatabase copies a fresh one from the assets.
     */
    public static void closeDatabase()
    {
        DatabaseHelper db = openDatabase();
        db.closeAll();
        db.deleteDatabaseFile();

        database = null;
    }

    public static ExamResult evaluateQuestions(ArrayList questions)
    {
        return evaluateExam(questions);
    }

    /**
     * Checks the answer and always updates the stored statistics.
     */
    public static int recordAnswer(Question question)
    {
        return checkAnswer(question, true);
    }

    /**
     * Recording each answer updates the stored statistics, so evaluating the same list twice
     * counts every attempt twice. An empty list gives a NaN percentage. The exam passes when
     * correctCount is at least AppConfig.passCount. Example: 27 of 30 gives 90% and 3 wrong.
     */
    public static ExamResult evaluateExam(ArrayList questions)
    {
        ExamResult result = new ExamResult();
        boolean passed = true;

        Iterator iterator = questions.iterator();
        while (iterator.hasNext()) {
            Question question = (Question) iterator.next();
            // recordAnswer sets question.correct, which is read just below.
            recordAnswer(question);

            if (question.correct) {
                result.correctCount += 1;
            }
        }

        result.percentage = ((float) result.correctCount / questions.size()) * 100.0f;
        result.wrongCount = questions.size() - result.correctCount;

        if (result.correctCount < AppConfig.passCount) {
            passed = false;
        }

        result.passed = passed;

        return result;
    }
}
