package com.bridemex.autoescuelamovilfree;

import android.widget.CompoundButton;

/**
 * Only plays the click: the settings are saved when the screen closes with Back.
 */
public class AutoAdvanceListener implements CompoundButton.OnCheckedChangeListener
{
	SettingsActivity activity;

	public AutoAdvanceListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		AppData.get(activity).soundPlayer.play(R.raw.button_click, activity);
	}
}
