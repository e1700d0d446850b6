/*
 * On click, opens the help page in VisorActivity. It passes the title "Ayuda" and a URL under the
 * app's assets, built from the path QuizRepository gives for help.html.
 */
package com.bridemex.autoescuelamovilfree;

import android.content.Intent;
import android.view.View;

import app.quiz.QuizRepository;
import com.bridemex.drivingtest.VisorActivity;

public class HelpClickListener implements View.OnClickListener
{
	SettingsActivity activity;

	public HelpClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Intent intent = new Intent(activity, VisorActivity.class);
		intent.putExtra("title", "Ayuda");
		intent.putExtra("url", "file:///android_asset/" + QuizRepository.getDocAssetPath("help.html"));
		activity.startActivity(intent);
	}
}
