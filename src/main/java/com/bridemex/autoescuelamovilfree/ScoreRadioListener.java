package com.bridemex.autoescuelamovilfree;

import android.widget.CompoundButton;

/**
 * The two radios are not in a group, so each one unchecks the other.
 */
public class ScoreRadioListener implements CompoundButton.OnCheckedChangeListener
{
	SettingsActivity activity;

	public ScoreRadioListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if (isChecked)
			activity.randomRadio.setChecked(false);
	}
}
