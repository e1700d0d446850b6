package com.bridemex.drivingtest;

import common.SoundPlayer;

import app.quiz.DatabaseHelper;
import app.quiz.ExamResult;
import app.quiz.Question;
import app.quiz.QuizRepository;

import views.QuestionView;

import dialogs.DialogHelper;

import callbacks.InterstitialShowCallback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroren.ads.BannerView;
import com.bridemex.drivingtest.ui.SimpleTabWidget;

import java.util.ArrayList;

/**
 * Shows the outcome of a finished test, either pass/fail or a score. It lists the questions
 * filtered by tab, asks before exiting, and shows the interstitial until it has been closed once.
 */
public class TestResultActivity extends BaseActivity implements ListView.OnItemClickListener
{
    //region Data
    int mode;
    /**
     * Set to true once the interstitial closes. onResume shows the ad while this is false.
     */
    boolean adShown;
    /**
     * Shared with AppGlobals.pendingList. A fresh start takes it from there; a restore writes it
     * back there.
     */
    public ArrayList questions;
    int filter;
    ExamResult testResult;
    private int numTestQuestions;
    private ArrayList categories;
    /**
     * Points to the most recently created instance.
     */
    public static TestResultActivity instance;
    //endregion

    //region GUI
    LinearLayout scoreLayout;    //Layout con el resultado en puntos
    TextView scoreText, correctText, wrongText;  //Elementos de texto para el resultado en puntos
    LinearLayout passLayout;     //Layout con el resultado aprobado/suspenso
    TextView passCountText, passTitleText, passStatusText;//Elementos de texto para el resultado aprobado/suspenso
    SimpleTabWidget tabWidget;   //Tabs para seleccionar mostrar todas las preguntas, o las acertadas o las falladas
    ListView questionList;
    QuestionListAdapter listAdapter;
    //endregion

    private Button reviewButton;
    String resultMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_result_activity);
        instance = this;

        // The restore path rebuilds ExamResult from saved fields and does not touch the database,
        // so the result is not saved twice.
        if(savedInstanceState != null)
        {
            /*Si se ha destruído la actividad recupera el estado*/
            mode = savedInstanceState.getInt("Mode");
            questions = AppGlobals.pendingList = savedInstanceState.getParcelableArrayList("List_Questions");
            filter = savedInstanceState.getInt("filter");
            categories = savedInstanceState.getParcelableArrayList("m_Categorias");
            numTestQuestions = savedInstanceState.getInt("m_iTestQuestions");

            testResult = new ExamResult();
            testResult.correctCount = savedInstanceState.getInt("nCorrectas");
            testResult.wrongCount = savedInstanceState.getInt("nFallos");
            testResult.percentage = savedInstanceState.getFloat("score");
            testResult.passed = savedInstanceState.getBoolean("pass");
        }
        else /* Inicializa con los datos recibidos desde TestActivity */
        {
            mode = getIntent().getExtras().getInt("Mode");
            questions = AppGlobals.pendingList;
            categories = getIntent().getExtras().getParcelableArrayList("m_Categorias");
            numTestQuestions = getIntent().getExtras().getInt("m_iTestQuestions");

            // Calcula los resultados del test dentro de una transacción
            DatabaseHelper db = QuizRepository.openDatabase();
            // Evaluation and saving run between BEGIN and COMMIT on the same database.
            db.rawQuery("BEGIN");
            // Modes 1, 3 and 4 are graded with evaluateAnswers and shown as pass/fail, but mode 4
            // is not saved. Other modes use evaluateQuestions and show a score.
            if (mode == 1 || mode == 3 || mode == 4)
            {
                testResult = QuizRepository.evaluateAnswers(questions);
                if(mode != 4) // El modo 4 no guarda el resultado
                {
                    QuizRepository.saveExamResult(AppGlobals.permission, testResult);
                }
            }
            else testResult = QuizRepository.evaluateQuestions(questions);
            db.rawQuery("COMMIT");

            filter = 0; //muestra todas las preguntas en la lista
        }

        adShown = getExtras().getBoolean("showAd");

        //Inicializa los diversos views (botones, etiquetas, listas, etc...)
        initViews();
        updateScoreViews();

        MainActivity.setPromotionShown(this, true);

        //Cambia el AdUnit del banner al de esta pantalla
        BannerView.setAdMobBannerId(getString(R.string.admob_similars_results));
    }

    public void initViews() {
        //Inicializa los distintos controles
        scoreLayout = findViewById(R.id.scoreLayout);
        scoreText = findViewById(R.id.scoreText);
        correctText = findViewById(R.id.correctText);
        wrongText = findViewById(R.id.wrongText);
        passLayout = findViewById(R.id.passLayout);
        passCountText  = findViewById(R.id.passCountText);
        passTitleText = findViewById(R.id.passTitleText);
        passStatusText = findViewById(R.id.passStatusText);
        tabWidget = findViewById(R.id.tabWidget);
        tabWidget.setLayout(R.layout.tab_layout);
        tabWidget.addTab(getString(R.string.filter_all));
        tabWidget.addTab(getString(R.string.filter_correct));
        tabWidget.addTab(getString(R.string.filter_wrong));

        tabWidget.setOnTabChangedListener(new SimpleTabWidget.OnTabChangedListener() {
            @Override
            public void onTabChanged(int position) {
                // Tab positions match the filterItems codes: 0 all, 1 correct, 2 wrong.
                filter = position;
                listAdapter.filterItems(filter);
                questionList.setSelection(0); //Sitúa el ListBox en la pregunta 0
            }
        });
        questionList = findViewById(R.id.questionList);
        questionList.setOnItemClickListener(this);

        listAdapter = new QuestionListAdapter(this);
        questionList.setAdapter(listAdapter);
        listAdapter.filterItems(filter);

        reviewButton = findViewById(R.id.reviewButton);
        reviewButton.setOnClickListener(this::onReviewClicked);
    }

    private void onReviewClicked(View v) {
        finishTest();
    }

    private void updateScoreViews() {
        // Muestra el resultado del test según el modo
        ExamResult result = testResult;
        if (mode == 1 || mode == 3 || mode == 4) // muestra aprobado o suspenso
        {
            scoreLayout.setVisibility(View.GONE);
            passLayout.setVisibility(View.VISIBLE);
            passStatusText.setCompoundDrawablesWithIntrinsicBounds(result.passed ? R.drawable.ic_pass : R.drawable.ic_remove, 0, 0, 0);
            passStatusText.setText(result.passed ? R.string.pass : R.string.fail);
            // The total is correct plus wrong: 27 correct and 3 wrong shows 27 of 30.
            passTitleText.setText(getString(R.string.correctas_correction, result.correctCount, result.correctCount + result.wrongCount));
            passCountText.setText(getString(R.string.result_fail_format, result.wrongCount));
            resultMessage = getString(result.passed ? R.string.fmt_exam_result_pass : R.string.fmt_exam_result_fail,
                    result.percentage, result.correctCount, result.correctCount + result.wrongCount);
        }
        else // muestra el total, número de aciertos y fallos
        {
            scoreLayout.setVisibility(View.VISIBLE);
            passLayout.setVisibility(View.GONE);
            scoreText.setText(getString(R.string.result_total_format, result.percentage));
            correctText.setText(getString(R.string.correctas_correction, result.correctCount, result.correctCount + result.wrongCount));
            wrongText.setText(getString(R.string.result_fail_format, result.wrongCount));
            // This message uses questions.size() as the total, while the labels above use
            // correctCount + wrongCount.
            resultMessage = getString(R.string.fmt_result_score, result.percentage, result.correctCount, questions.size());
        }
    }

    /**
     * Dialogo que se muestra al hacer clic en el botón de salir, o al pulsar el botón
     * de retroceso del movil. Pide confirmación del usuario para finalizar el test.
     */
    private void showExitDialog() {
        AppGlobals.showDialogWithButtons(this, getString(R.string.exit_test), getString(R.string.message_exit_test),
                getString(R.string.continue_), getString(R.string.exit), null, this::onExitConfirmed);
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        AppGlobals.pendingEvent = "test_finish";
        finish();
    }

    //region Finish Test
    private void finishTest() {
        SoundPlayer.play(R.raw.click, this);

        // Repite el test
        if (mode == 1 || mode == 3) {
            // Mode 1, and mode 3 (a mock exam ended by its flagged review), start a new mock exam.
            // Other modes rebuild the questions on a new thread and reopen TestActivity in mode 2.
            AppGlobals.startTest(this, true);
        }
        else { // Si no es el modo 1 prepara las preguntas en segundo plano
            // fillTestQuestions, startActivityForResult and finish all run on this background
            // thread.
            new Thread(() -> startReview()).start();
        }
    }

    private void startReview() {
        // Prepara nuevas preguntas con las mismas categorías
        QuizRepository.fillTestQuestions(categories, AppGlobals.permission, numTestQuestions, false);

        // Lanza la actividad del test
        Intent intent = new Intent(TestResultActivity.this, TestActivity.class);
        // The new review starts in mode 2 at question 0, with the same categories and question
        // count.
        intent.putExtra("Mode", 2);
        intent.putExtra("Question", 0);
        intent.putExtra("m_Categorias", categories);
        intent.putExtra("m_iTestQuestions", numTestQuestions);
        TestResultActivity.this.startActivityForResult(intent, 0);

        // Cierra esta actividad
        finish();
    }
    //endregion

    //Called when the user press Back soft key
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always asks for confirmation and never closes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog(); //confirm requested
            return (true);
        } else {
            return (super.onKeyDown(keyCode, event));
        }
    }

    //Called to initialize the menu of this activity
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        //Crea el Menú a partir del XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.test_question_menu, menu);
        return (true);
    }

    //Called when popup Menu item is selected
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_exit: {
                showExitDialog();
                break;
            }
        }
        // Every menu item is reported as handled, including unknown ones.
        return (true);
    }

    //Clase para mostrar y rellenar los QuestionsView
    private class QuestionListAdapter extends BaseAdapter
    {
        Context context;
        ArrayList items;

        // Builds class for adapting items from this object to those items in the List
        public QuestionListAdapter(Context context) {
            this.context = context;
            items = new ArrayList();
        }

        //Crea una lista con las preguntas del test que cumplan el filtro
        public void filterItems(int filter) {
            items.clear(); //Elimina los ítems anteriores
            for (int n = 0; n < questions.size(); n++) {
                Question question = (Question) questions.get(n);

                //Filtro 2: solo las preguntas marcadas; filtro 1: solo las no marcadas; resto: todas
                if ((filter != 2 || !question.correct) && (filter != 1 || question.correct)) {
                    // Stores the position in the full list, not in the filtered one. For example,
                    // a wrong answer at test position 7 shown as the third row gets index 7.
                    question.index = n; //Guarda la posición de la pregunta en el test
                    items.add(question); //añade la pregunta
                }
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            if (items != null)
                return items.size();
            else
                return 0;
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        //Rellena el QuestionsView correspondiente
        public View getView(int position, View convertView, ViewGroup parent) {
            QuestionView view;
            Question question;

            //Si es un nuevo view lo crea, en otro caso lo reutiliza
            if (convertView == null) {
                view = new QuestionView(context);
            } else {
                view = (QuestionView) convertView;
            }
            //Obtiene el ítem y lo inicializa con los datos correspondientes
            question = (Question) getItem(position);
            view.setQuestion(question, 2);
            return (view);
        }
    }

    //Called when user click in the ListView
    public void onItemClick(AdapterView a, View v, int position, long id) {
        //Obtiene la pregunta correspondiente
        Question question = (Question) listAdapter.items.get(position);

        //Load the activity of question
        Intent intent = new Intent(this, TestActivity.class);
        // Opens TestActivity in mode 0 at the question's position in the full test.
        intent.putExtra("Question", question.index);
        intent.putExtra("Mode", 0);
        startActivityForResult(intent, 0);
    }

    //Called by System to save the state of this activity
    public void onSaveInstanceState(Bundle savedState) {
        savedState.putInt("Mode", mode);
        // questions and categories must hold Parcelable items for these puts to work.
        savedState.putParcelableArrayList("List_Questions", questions);
        savedState.putInt("filter",filter);
        savedState.putInt("nCorrectas", testResult.correctCount);
        savedState.putInt("nFallos", testResult.wrongCount);
        savedState.putFloat("score", testResult.percentage);
        savedState.putBoolean("pass", testResult.passed);
        savedState.putBoolean("showAd", adShown);
        savedState.putParcelableArrayList("m_Categorias", categories);
        savedState.putInt("m_iTestQuestions", numTestQuestions);
        super.onSaveInstanceState(savedState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ad is tried on every resume until one has closed.
        if ( ! adShown) // muestra el intersticial si aún no se ha mostrado
        {
            DialogHelper.showInterstitial(this, getString(R.string.admob_return), "", new InterstitialShowCallback() {
            @Override public void onAdClosed() {
                adShown = true;
            }});
        }
    }
}
