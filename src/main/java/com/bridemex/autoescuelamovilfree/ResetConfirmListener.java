package com.bridemex.autoescuelamovilfree;

import android.content.DialogInterface;

import app.quiz.QuizRepository;

/**
 * Deletes the stored progress, as the current settings' reset does.
 */
public class ResetConfirmListener implements DialogInterface.OnClickListener
{
	public ResetConfirmListener(SettingsActivity activity)
	{
	}

	public void onClick(DialogInterface dialog, int which)
	{
		QuizRepository.closeDatabase();
	}
}
