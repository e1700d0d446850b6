/*
 * Lists related apps and, when one is tapped, plays a click sound, closes this screen and opens
 * that app's market details page. The three static arrays are parallel: entry i of each describes
 * the same app. The tapped row's index is used directly to pick the package. AppListAdapter is
 * built with this activity.
 */
package com.bridemex.autoescuelamovilfree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MoreappsActivity extends Activity implements AdapterView.OnItemClickListener
{
	AppListAdapter adapter;
	ListView appList;
	/**
	 * Titles, icons and packages each hold eight entries, and they must stay in the same order
	 * because one index selects across all three.
	 */
	public static final String[] APP_TITLES =
	{
		"Autoescuela M\u00f3vil (B)",
		"Test Motocicleta (A1/A2)",
		"Test Ciclomotor (AM)",
		"Test Cami\u00f3n (C1/C)",
		"Test Autob\u00fas (D1/D)",
		"Test BTP",
		"Test ADR (Mercanc\u00edas peligrosas)",
		"Test Remolque (E)",
	};
	public static final int[] APP_ICONS = 
	{
		R.drawable.coche,
		R.drawable.moto,
		R.drawable.am,
		R.drawable.camion,
		R.drawable.bus,
		R.drawable.btp,
		R.drawable.adr,
		R.drawable.remolque,
	};
	public static final String[] APP_PACKAGES =
	{
		"com.bridemex.autoescuelamovil",
		"com.bridemex.moto",
		"com.bridemex.ciclomotor",
		"com.bridemex.camion",
		"com.bridemex.autobus",
		"com.bridemex.btp",
		"com.bridemex.adr",
		"com.bridemex.remolque",
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreapps);
        appList = (ListView) findViewById(R.id.AppList);
        appList.setOnItemClickListener(this);
        adapter = new AppListAdapter(this);
        appList.setAdapter(adapter);		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	public void onItemClick(AdapterView a, View v, int index, long id) 
	{
		// finish() only schedules the close, so the lines below still run and the market page
		// opens while this screen goes away.
		finish();
		String url = "market://details?id=" + APP_PACKAGES[index];
		AppData.get(this).soundPlayer.play(R.raw.button_click, this);
		// show the app info
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	
}
