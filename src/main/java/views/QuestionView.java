/*
 * A single text row showing a question's explainTitle. It has 12 dp padding on every side and an
 * end ellipsis once the text passes the line limit given to setQuestion.
 */
package views;

import app.quiz.Question;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Fila con el enunciado de una pregunta
 */
public class QuestionView extends TextView {
    public QuestionView(Context context) {
        super(context);
        // Converts 12 dp to pixels by screen density; for example, density 2.0 gives 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setQuestion(Question question, int maxLines) {
        setMaxLines(maxLines);
        setText(question.explainTitle);
    }
}
