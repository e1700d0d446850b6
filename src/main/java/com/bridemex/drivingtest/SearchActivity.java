/*
 * Lists the questions of one category in the chosen sort order and opens any result in
 * TestActivity. Category names come from QuizRepository for the current permit; the sort spinner
 * uses the sort_array labels. The search button shows a progress dialog that cannot be cancelled
 * and starts a thread whose only work is posting runSearch, showResults and the dialog's dismissal
 * to uiHandler. All three therefore run on the UI thread, in that order.
 */
package com.bridemex.drivingtest;

import common.SoundPlayer;
import util.QuestionListAdapter;

import app.quiz.Category;
import app.quiz.QuizRepository;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ProgressDialog progressDialog;
    ArrayList<Category> categories;
    /**
     * Filled by QuizRepository; reused across searches and passed to TestActivity through
     * AppGlobals.pendingList.
     */
    ArrayList results;
    QuestionListAdapter resultAdapter;
    Button searchButton;
    public Handler uiHandler;
    ListView resultList;
    Spinner categorySpinner;
    TextView resultCount;
    Spinner sortSpinner;
    Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            SearchActivity.this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    runSearch();
                    showResults();
                    progressDialog.dismiss();
                }
            });
        }
    };

    public void runSearch() {
        // Clearing rather than replacing keeps the same list object that an earlier tap may have
        // handed to AppGlobals.pendingList.
        if (results != null) {
            results.clear();
        } else {
            results = new ArrayList();
        }
        int categoryIndex = categorySpinner.getSelectedItemPosition();

        // account for extra entry if it's empty
        if (categories.isEmpty()) {
            // With no categories the spinner holds one placeholder at position 0, so 0 - 1 gives
            // -1 and a null category is passed; otherwise the position indexes categories
            // directly.
            categoryIndex -= 1;
        }
        Category category =
                (categoryIndex == -1) ? null : categories.get(categoryIndex);
        // The sort spinner position is passed unchanged as the sort mode, and the matching
        // questions go into results.
        QuizRepository.loadQuestionsForCategory(category,
                sortSpinner.getSelectedItemPosition(), results);
    }

    public void startSearch() {
        progressDialog = ProgressDialog.show(
                this,
                getString(R.string.progress_title),
                getString(R.string.progress_msg),
                false, false);
        new Thread(searchTask).start();
    }
    public void showResults(){
        if (results.isEmpty()) {
            // With no matches the list is emptied, a message dialog is shown and the count text is
            // cleared.
            resultAdapter.setQuestions(null);
            AppGlobals.showMessageDialog(
                    this,
                    getString(R.string.search_alert_title),
                    getString(R.string.no_results),
                    getString(R.string.close));
            resultCount.setText(null);
        } else {
            resultAdapter.setQuestions(results);
            resultList.setSelection(0);
            // The plural form is chosen from the count; for 12 results, the form for 12 is picked
            // and 12 is formatted into it.
            String format = getResources().getQuantityString(R.plurals.test_question_count, results.size());
            resultCount.setText(String.format(format, results.size()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Created on the UI thread, so work posted to it runs there.
        uiHandler = new Handler();

        // Fill spinner with category names
        categorySpinner = (Spinner) findViewById(R.id.category);
        categories = QuizRepository.getCategories(AppGlobals.permission);

        ArrayAdapter<String> categoryAdapter =
                new ArrayAdapter(this, R.layout.row_spinner);
        categoryAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        if (categories.isEmpty()) {
            categoryAdapter.add(getString(R.string.no_categories));
        }
        for (Category qc : categories) {
            categoryAdapter.add(qc.name);
        }
        categorySpinner.setAdapter(categoryAdapter);
        // Disabled while only the placeholder entry is present.
        categorySpinner.setEnabled(!categories.isEmpty());

        // setup sort spinner with labels in sort_array
        sortSpinner = (Spinner) findViewById(R.id.sort);
        ArrayAdapter<CharSequence> sortAdapter =
                ArrayAdapter.createFromResource(this, R.array.sort_array, R.layout.row_spinner);
        sortAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        sortSpinner.setAdapter(sortAdapter);

        resultCount = (TextView) findViewById(R.id.result_count);
        searchButton = (Button) findViewById(R.id.search_btn);
        resultList = (ListView) findViewById(R.id.result_list);
        resultList.setOnItemClickListener(this);
        resultAdapter = new QuestionListAdapter(this);
        resultList.setAdapter(resultAdapter);

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchActivity.this.startSearch();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView adapterView, View listItem, int index, long guid) {
        // Hands TestActivity the list on screen, so index selects the tapped question; mode 0 and
        // ReviewFromSearch mark the run as a review started from search.
        AppGlobals.pendingList = results;
        SoundPlayer.play(R.raw.gan_transition, this);

        Intent startIntent = new Intent(this, TestActivity.class);
        startIntent.putExtra("Question", index);
        startIntent.putExtra("Mode", 0);
        startIntent.putExtra("ReviewFromSearch", true);
        startActivityForResult(startIntent, 0);
    }
}
