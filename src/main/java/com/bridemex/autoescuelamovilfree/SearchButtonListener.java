/*
 * Hands a click to SearchActivity.startSearch; the listener keeps only the activity it reports to.
 */
package com.bridemex.autoescuelamovilfree;

import android.view.View;

public class SearchButtonListener implements View.OnClickListener
{
	SearchActivity activity;

	public SearchButtonListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.startSearch();
	}
}
