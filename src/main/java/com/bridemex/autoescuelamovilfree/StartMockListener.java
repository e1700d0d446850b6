/*
 * On click, starts a test through AppGlobals.startTest with the SelectTest screen as context,
 * passing true as the second argument.
 */
package com.bridemex.autoescuelamovilfree;

import android.view.View;

import com.bridemex.drivingtest.AppGlobals;

public class StartMockListener implements View.OnClickListener
{
	SelectTest activity;

	public StartMockListener(SelectTest activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		AppGlobals.startTest(activity, true);
	}
}
