/*
 * Draws the current permit's stored exams as a line chart. There is one dot per exam, in stored
 * order, with the exam's error count as its value.
 */
package common;

import app.quiz.QuizRepository;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bridemex.autoescuelamovilfree.GraphData;
import com.bridemex.autoescuelamovilfree.GraphDataBuilder;
import com.bridemex.autoescuelamovilfree.GraphPoint;
import com.bridemex.autoescuelamovilfree.GraphResult;
import com.bridemex.autoescuelamovilfree.GraphView;
import com.bridemex.drivingtest.AppGlobals;
import com.bridemex.drivingtest.R;

import java.util.ArrayList;

/**
 * Gráfica con un punto por examen guardado del permiso actual
 */
public class LastScoresFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The exam stats become GraphResult values, which are then copied into GraphPoint items
        // for GraphView.
        GraphData graphData = GraphDataBuilder.build(QuizRepository.getPermitStats(AppGlobals.permission).stats);
        ArrayList points = new ArrayList();
        for (Object result : graphData.results) {
            points.add(new GraphPoint(((GraphResult) result).value));
        }
        // The vertical axis starts at 0 errors and the title is drawn above the chart. The view is
        // built in code, so the inflater and container are not used.
        return new GraphView(getContext(), points, getString(R.string.last_scores_title), 0, true);
    }
}
