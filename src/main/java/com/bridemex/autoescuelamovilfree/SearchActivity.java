/*
 * Searches questions on a background thread and lists the matches. startSearch normalises the
 * typed text, stores it in AppData.searchQuery, shows a progress dialog and starts a thread on
 * searchRunnable. showResults then either clears the list and shows a no-results alert, or fills
 * the adapter from AppData results. Tapping a result records the choice in AppData, passes the
 * results to AppGlobals.pendingList and opens TestActivity at that question.
 */
package com.bridemex.autoescuelamovilfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import util.QuestionListAdapter;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener
{
	Button searchButton;
	EditText searchText;
	ListView resultsList;
	QuestionListAdapter adapter;
	/**
	 * One SearchTask object is shared, and every search starts a new Thread on it.
	 */
	Runnable searchRunnable = new SearchTask(this);
	public static SearchActivity instance;
	public Handler handler;
	ProgressDialog progressDialog;
	
	public void startSearch()
	{
		// Blank or all-space input is trimmed to empty, so nothing happens.
		String query = searchText.getText().toString().trim();
		if (query.length() > 0)
		{
			// Every remaining space becomes '%': "luz de cruce" becomes "luz%de%cruce", and two
			// spaces give "%%".
			query = query.replace(' ', '%');
			AppData.get(this).searchQuery = query;
			// The dialog is built on the static instance, so onCreate must have run first. It is
			// indeterminate and cannot be cancelled by the user.
			progressDialog = ProgressDialog.show(SearchActivity.instance, 
					"Cargando", "Por favor, espere un momento...", true, false);
			Thread searchThread = new Thread(searchRunnable);
			searchThread.start();
		}
	}
	
	public void showResults()
	{
		if (AppData.get(this).results.size() == 0)
		{
			// Passing null clears any list left over from an earlier search before the alert
			// appears.
			adapter.setQuestions(null);
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("Informaci\u00f3n");
			alert.setMessage("La b\u00fasqueda no produjo ning\u00fan resultado.");
			alert.setButton("OK", new NoResultsOkListener(this));		
			alert.show();
		}
		else
		{
			// The keyboard is hidden only when there are results; on no results it stays up for a
			// new query.
			final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			adapter.setQuestions(AppData.get(this).results);
			// This jumps back to the first result, since the list may have been scrolled during a
			// previous search.
			resultsList.setSelection(0);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchq);
		
		// This is set before the button listener is built, so SearchButtonListener receives this
		// activity.
		instance = this;
		handler = new Handler();
		searchButton = (Button) findViewById(R.id.btSearchQ);
		searchText = (EditText) findViewById(R.id.searchText);
		resultsList = (ListView) findViewById(R.id.QuestResults);
		resultsList.setOnItemClickListener(this);		
		adapter = new QuestionListAdapter(this);
		resultsList.setAdapter(adapter);
		searchButton.setOnClickListener(new SearchButtonListener(instance));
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
		AppData.get(this).soundPlayer.play(R.raw.button_click, this);
		// The search flag, question index 0 and the tapped index are stored in AppData before
		// TestActivity starts.
		AppData.get(this).fromSearch = true;
		AppData.get(this).questionIndex = 0;
		AppData.get(this).selectedIndex = index;
		com.bridemex.drivingtest.AppGlobals.pendingList = AppData.get(this).results;
		Intent intent = new Intent(this, com.bridemex.drivingtest.TestActivity.class);
		// Mode 0 and the tapped index are sent as extras, and the activity is started with request
		// code 0.
		intent.putExtra("Mode", 0);
		intent.putExtra("Question", index);
		startActivityForResult(intent, 0);
	}

}
