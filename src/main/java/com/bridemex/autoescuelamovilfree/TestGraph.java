/*
 * Plots the DGT test results. GraphDataBuilder turns AppData.testResults into GraphData, and each
 * result's value is wrapped in a GraphPoint in order. A GraphView over those points is then added
 * to the chart layout. With no results, an alert is shown, but the empty graph view is still
 * added.
 */
package com.bridemex.autoescuelamovilfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TestGraph extends Activity
{
	public GraphView graphView;
	public LinearLayout chartLayout;
	public static TestGraph instance;
	/**
	 * A raw list of GraphPoint objects, filled once in onCreate and passed to GraphView.
	 */
	public ArrayList points = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testgraph);
		instance = this;

		chartLayout = (LinearLayout) findViewById(R.id.TestGraph);

		GraphData graphData  = GraphDataBuilder.build(AppData.get(this).testResults);
		for (int i = 0; i < graphData.results.size(); i++)
		{
			// results is untyped, so each entry is cast to GraphResult to read its value.
			GraphPoint point = new GraphPoint(((GraphResult) graphData.results.get(i)).value);
			points.add(point);

		}
		// The alert does not stop onCreate, so the graph below is still created with zero points.
		if (graphData.results.size()==0)
				showMessage("No hay datos", 
						"Todav\u00eda no has realizado ning\u00fan test. No hay datos suficientes para generar la gr\u00e1fica.", 
						"OK");
		String chartTitle =  "Test DGT";
		graphView = new GraphView(this, points, chartTitle, 0, true);
		chartLayout.addView(graphView);		
		
	}	
		/**
		 * The dialog's single button is handled by GraphAlertOkListener.
		 */
		private void showMessage(String title, String text, String buttonLabel)
	{
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(title);
		alert.setMessage(text);
		alert.setButton(buttonLabel, new GraphAlertOkListener(this));
		alert.show();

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

}
