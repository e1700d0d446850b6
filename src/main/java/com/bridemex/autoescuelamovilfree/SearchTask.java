package com.bridemex.autoescuelamovilfree;

import app.quiz.QuizRepository;
import com.bridemex.drivingtest.AppGlobals;

/**
 * Runs the search of AppData.searchQuery on its own thread into AppData.results, then shows the
 * results and closes the progress dialog on the screen's handler.
 */
public class SearchTask implements Runnable
{
	SearchActivity activity;

	public SearchTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		AppData data = AppData.get(activity);
		data.results.clear();
		QuizRepository.queryQuestions(AppGlobals.permission, null, data.searchQuery, 0, 0, data.results, 0);
		activity.handler.post(new Runnable()
		{
			public void run()
			{
				activity.showResults();
				activity.progressDialog.dismiss();
			}
		});
	}
}
