/*
 * Dismisses the dialog whose button it handles; the TestGraph passed in is not kept.
 */
package com.bridemex.autoescuelamovilfree;

import android.content.DialogInterface;

public class GraphAlertOkListener implements DialogInterface.OnClickListener
{
	public GraphAlertOkListener(TestGraph activity)
	{
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
