/*
 * Shows the splash layout and creates AppData. It then restores a session token and expiry from
 * this activity's private preferences, and posts DelayedStartTask to run after splashDelay ms.
 * onDestroy removes the pending task.
 */
package com.bridemex.autoescuelamovilfree;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class Splash extends Activity 
{
	/**
	 * 2000 ms, which is two seconds.
	 */
	protected int splashDelay = 2000;
	Handler handler;
	
	private Runnable startRunnable = new DelayedStartTask(this);	
	
	
	public void initAppData()
	{
		// This must run before restoreSession, which reads everything through AppData.get.
		new AppData(this);
		restoreSession();
	}
	
	public void restoreSession()
	{
		// restore data session
		AppData.get(this).preferences = getPreferences(MODE_PRIVATE);
		String access_token = AppData.get(this).preferences.getString("access_token", null);
		long expires = AppData.get(this).preferences.getLong("access_expires", 0);
		// The token is applied only if stored. The expiry uses 0 as its "not stored" default, so a
		// 0 is never applied.
		if(access_token != null)
		{
			AppData.get(this).session.setAccessToken(access_token);
		}
		if(expires != 0)
		{
			AppData.get(this).session.setExpires(expires);
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		handler = new Handler();
		initAppData();
		// DelayedStartTask runs after splashDelay ms.
		handler.postDelayed(startRunnable, splashDelay);
	}

	@Override
	protected void onDestroy()
	{
		// Closed before the delay ends: the next screen is not opened.
		handler.removeCallbacks(startRunnable);
		super.onDestroy();
	}

}
