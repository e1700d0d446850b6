/*
 * Shows a question's explanation, whose title and text arrive as Intent extras, in the same layout
 * as a book section.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Explicación de una pregunta
 */
public class ExplainActivity extends BaseActivity {
    /**
     * onCreate reads the title and text back from these two extras.
     */
    public static Intent createIntent(Context context, String title, String text) {
        return new Intent(context, ExplainActivity.class).putExtra("title", title).putExtra("text", text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        setTitle(R.string.explanation);
        ((TextView) findViewById(R.id.title)).setText(getExtras().getString("title"));
        ((TextView) findViewById(R.id.text)).setText(getExtras().getString("text"));
    }
}
