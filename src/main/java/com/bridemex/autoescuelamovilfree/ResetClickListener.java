/*
 * Hands a click to SettingsActivity.confirmReset, which decides what follows; nothing is reset
 * here.
 */
package com.bridemex.autoescuelamovilfree;

import android.view.View;

public class ResetClickListener implements View.OnClickListener
{
	SettingsActivity activity;

	public ResetClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.confirmReset();
	}
}
