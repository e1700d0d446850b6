/*
 * Dismisses the dialog whose button it handles; the SettingsActivity passed in is not kept.
 */
package com.bridemex.autoescuelamovilfree;

import android.content.DialogInterface;

public class MessageOkListener implements DialogInterface.OnClickListener
{
	public MessageOkListener(SettingsActivity activity)
	{
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
