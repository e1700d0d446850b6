/*
 * Feeds a ListView with search results. setQuestions swaps in a list and notifies the view.
 * getView reuses or creates a QuestionView and shows each question's title, capped at two lines.
 */
package util;

import app.quiz.Question;

import views.QuestionView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Lista de preguntas de una búsqueda
 */
public class QuestionListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is a raw ArrayList. Items are cast to Question only in getView, so any other
     * element type fails there.
     */
    private ArrayList questions = new ArrayList();

    public QuestionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list empties the adapter.
     */
    public void setQuestions(ArrayList questions) {
        // After this the field is never null, so getCount always has a list to size.
        this.questions = questions != null ? questions : new ArrayList();
        notifyDataSetChanged();
    }

    public int getCount() {
        return questions.size();
    }

    public Object getItem(int position) {
        return questions.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setQuestions calls.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast directly, so this list must only ever hand back QuestionView
        // rows.
        QuestionView view = convertView != null ? (QuestionView) convertView : new QuestionView(context);
        view.setQuestion((Question) getItem(position), 2);
        return view;
    }
}
