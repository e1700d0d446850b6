/*
 * Shows the current permit's exam totals and a list of each topic's score. Both are read again
 * from QuizRepository each time the view is created.
 */
package common;

import app.quiz.Category;
import app.quiz.PermitStats;
import app.quiz.QuizRepository;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridemex.drivingtest.AppGlobals;
import com.bridemex.drivingtest.R;

import java.util.ArrayList;

/**
 * Resumen: exámenes hechos, aprobados y porcentaje, y la puntuación de cada tema
 */
public class SummaryFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary, container, false);

        // The exam_summary string is filled with total, correct and the rounded percentage, so
        // 66.7 shows as 67.
        PermitStats stats = QuizRepository.getPermitStats(AppGlobals.permission);
        ((TextView) view.findViewById(R.id.examSummary)).setText(getString(R.string.exam_summary, stats.total, stats.correct, Math.round(stats.percentage)));

        ArrayList<Category> categories = QuizRepository.getCategories(AppGlobals.permission);
        // Scores are loaded into the categories before the rows read percentLabel, the same order
        // that CategoriesActivity uses.
        QuizRepository.loadCategoryScores(AppGlobals.permission, categories);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        for (Category category : categories) {
            // One plain text row per category, showing its name and its score label.
            adapter.add(getString(R.string.category_score, category.name, category.percentLabel));
        }
        ((ListView) view.findViewById(R.id.categoryScores)).setAdapter(adapter);
        return view;
    }
}
