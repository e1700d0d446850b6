package com.bridemex.autoescuelamovilfree;

import android.widget.CompoundButton;

/**
 * The two radios are not in a group, so each one unchecks the other.
 */
public class RandomRadioListener implements CompoundButton.OnCheckedChangeListener
{
	SettingsActivity activity;

	public RandomRadioListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if (isChecked)
			activity.scoreRadio.setChecked(false);
	}
}
