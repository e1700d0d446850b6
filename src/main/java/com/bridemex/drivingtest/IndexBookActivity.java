/*
 * Shows the book's table of contents as a two-level list, with chapters as groups and their
 * section titles as children, and opens the book at the page of the tapped section. The nested
 * adapter reads every count and title from ChapterCatalog on each call and keeps no data of its
 * own. onCreate registers the activity as the child-click listener and installs the adapter.
 * onChildClick turns a group and child position into a page index through ChapterCatalog and hands
 * it to BookActivity.
 */
package com.bridemex.drivingtest;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

public class IndexBookActivity extends BaseActivity implements ExpandableListView.OnChildClickListener
{
    /**
     * Group positions are chapter indexes and child positions are section indexes within that
     * chapter; nothing is cached, so the list shows ChapterCatalog as it stands when each row is
     * asked for.
     */
    private class BookIndexAdapter extends BaseExpandableListAdapter
    {
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return ChapterCatalog.getChapter(groupPosition).getSectionTitle(childPosition);
        }
        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return 0;
        }
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup)
        {
            // Only a null view is inflated and a recycled row is reused; the title is set on every
            // call, so a reused row never keeps another section's text.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_index_child, viewGroup, false);
            }
            ((TextView)view.findViewById(R.id.title)).setText(ChapterCatalog.getChapter(groupPosition).getSectionTitle(childPosition));

            return view;
        }
        @Override
        public int getChildrenCount(int groupPosition)
        {
            return ChapterCatalog.getChapter(groupPosition).getSectionCount();
        }
        @Override
        public Object getGroup(int groupPosition)
        {
            return ChapterCatalog.getChapter(groupPosition).getTitle();
        }
        @Override
        public int getGroupCount()
        {
            return ChapterCatalog.getChapterCount();
        }
        @Override
        public long getGroupId(int groupPosition)
        {
            return 0;
        }
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup)
        {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_index, viewGroup, false);
            }
            ((TextView)view.findViewById(R.id.title)).setText(ChapterCatalog.getChapter(groupPosition).getTitle());

            return view;
        }
        @Override
        public boolean hasStableIds()
        {
            return false;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }
    }
    ExpandableListAdapter listAdapter;
    ExpandableListView listView;
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id)
    {
        // findSectionIndex maps the pair to a page number for BookActivity, or gives -1 when no
        // page matches; tapping the third section of the second chapter passes (1, 2).
        int syncPage = ChapterCatalog.findSectionIndex(groupPosition, childPosition);
        if (syncPage != -1) {
            startActivity(BookActivity.createIntent(this, syncPage));
        } else {
            Log.d("BOOK", "Couldn't find page " + groupPosition + ":" + childPosition);
            // Returning false reports the click as not handled.
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_book);
        listView = ((ExpandableListView)findViewById(R.id.list));
        listView.setOnChildClickListener(this);
        listAdapter = new BookIndexAdapter();
        listView.setAdapter(listAdapter);
    }

}
