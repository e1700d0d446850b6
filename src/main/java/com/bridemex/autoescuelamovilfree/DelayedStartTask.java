/*
 * Opens MainActivity from the Splash screen and then finishes the Splash, so Back does not return
 * to it.
 */
package com.bridemex.autoescuelamovilfree;

import android.content.Intent;

import com.bridemex.drivingtest.MainActivity;

public class DelayedStartTask implements Runnable
{
	Splash activity;

	public DelayedStartTask(Splash activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
