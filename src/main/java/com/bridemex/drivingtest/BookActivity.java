/*
 * Shows one section of the book. The chapter's title goes in the action bar, and the section's
 * title and text go in the layout, all found through ChapterCatalog.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Muestra el texto de una sección del libro
 */
public class BookActivity extends BaseActivity {
    /**
     * onCreate reads this section index back to find the section in ChapterCatalog.
     */
    public static Intent createIntent(Context context, int sectionIndex) {
        return new Intent(context, BookActivity.class).putExtra("section", sectionIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        // The section supplies its chapter index and its index within that chapter, and both
        // titles are looked up from them.
        ChapterCatalog.Section section = ChapterCatalog.getSection(getExtras().getInt("section"));
        setTitle(ChapterCatalog.getChapter(section.chapterIndex).getTitle());
        ((TextView) findViewById(R.id.title)).setText(ChapterCatalog.getChapter(section.chapterIndex).getSectionTitle(section.sectionIndex));
        ((TextView) findViewById(R.id.text)).setText(section.loadText());
    }
}
