/*
 * Dismisses the dialog whose button it handles; the SearchActivity passed in is not kept.
 */
package com.bridemex.autoescuelamovilfree;

import android.content.DialogInterface;

public class NoResultsOkListener implements DialogInterface.OnClickListener
{
	public NoResultsOkListener(SearchActivity activity)
	{
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
