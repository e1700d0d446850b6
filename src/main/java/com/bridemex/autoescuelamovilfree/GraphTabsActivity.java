package com.bridemex.autoescuelamovilfree;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Hosts two tabs, "topics" showing stats and "graph" showing TestGraph. Each tab is given its own
 * Intent.
 */
public class GraphTabsActivity extends TabActivity
{
	Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphtabs);
		
		TabHost tabHost = getTabHost(); // The activity TabHost
		 
		 // Create an Intent to launch an Activity for the tab (to be reused)
		 intent = new Intent().setClass(this, com.bridemex.drivingtest.StatsActivity.class);

		 // Initialize a TabSpec for each tab and add it to the TabHost
		 tabHost.addTab(tabHost.newTabSpec("topics")
		             .setIndicator("Temas", getResources().getDrawable(R.drawable.icon_topics))
		             .setContent(intent));

		 // Do the same for the other tabs
		 intent = new Intent().setClass(this, TestGraph.class);
		 // A fresh Intent is built just above, so the first tab keeps stats as its target.
		 tabHost.addTab(tabHost.newTabSpec("graph")
		             .setIndicator("Tests DGT", getResources().getDrawable(R.drawable.icon_stats))
		             .setContent(intent));

		 // Index 0 is the "topics" tab, the first one added.
		 tabHost.setCurrentTab(0);
		
	}
}
