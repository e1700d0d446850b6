/*
 * Builds a test from the topics the user checks. onCreate loads the permit's categories and the
 * size choices, and onResume relabels the rows with fresh scores. Each tap copies the list's
 * checks into the categories' enabled flags, and the start button fills the test questions and
 * opens TestActivity with the categories and the total. Row positions match indexes in categories,
 * and the flag copying depends on that.
 */
package com.bridemex.drivingtest;

import app.quiz.Category;
import app.quiz.QuizRepository;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Test por temas: el usuario elige las categorías y el número de preguntas
 */
public class CategoriesActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ArrayList<Category> categories;
    ArrayAdapter<String> categoryAdapter;
    ListView categoryList;
    Spinner sizeSpinner;
    Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        categories = QuizRepository.getCategories(AppGlobals.permission);

        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        categoryList = findViewById(R.id.categoryList);
        categoryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(this);

        // Spinner positions line up with QuizRepository.questionCounts, which onStartClick indexes
        // by the selected position.
        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<>(this, R.layout.row_spinner);
        sizeAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        for (int count : QuizRepository.questionCounts) {
            sizeAdapter.add(String.valueOf(count));
        }
        sizeSpinner = findViewById(R.id.size);
        sizeSpinner.setAdapter(sizeAdapter);

        startButton = findViewById(R.id.startTest);
        startButton.setOnClickListener(this::onStartClick);
        // The button stays disabled until onItemClick sees a checked row, so a test cannot start
        // with no category chosen.
        startButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scores change with each test, so the rows are relabelled whenever the screen shows; the checks stay.
        QuizRepository.loadCategoryScores(AppGlobals.permission, categories);
        categoryAdapter.clear();
        for (Category category : categories) {
            categoryAdapter.add(getString(R.string.category_row, category.name, category.percentLabel, category.countLabel));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row i is categories.get(i), so every flag is rewritten from the checked positions, not
        // just the tapped one.
        SparseBooleanArray checked = categoryList.getCheckedItemPositions();
        boolean anyEnabled = false;
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).enabled = checked.get(i);
            anyEnabled |= checked.get(i);
        }
        startButton.setEnabled(anyEnabled);
    }

    private void onStartClick(View v) {
        // fillTestQuestions needs a total no larger than the enabled categories hold.
        int available = 0;
        for (Category category : categories) {
            if (category.enabled) available += category.questionCount;
        }
        // For example, choosing 30 in the spinner with enabled categories of 12 and 9 questions
        // gives available 21, so total is 21.
        int total = Math.min(QuizRepository.questionCounts[sizeSpinner.getSelectedItemPosition()], available);

        QuizRepository.fillTestQuestions(categories, AppGlobals.permission, total, false);

        Intent intent = new Intent(this, TestActivity.class);
        intent.putExtra("Mode", 2);
        intent.putExtra("Question", 0);
        intent.putExtra("m_Categorias", categories);
        intent.putExtra("m_iTestQuestions", total);
        startActivity(intent);
    }
}
