/*
 * Only dismisses the dialog; the SettingsActivity passed in is not kept and nothing is deleted.
 */
package com.bridemex.autoescuelamovilfree;

import android.content.DialogInterface;

public class ResetCancelListener implements DialogInterface.OnClickListener
{
	public ResetCancelListener(SettingsActivity activity)
	{
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
