/*
 * Edits the app settings held in AppData.settings as 0/1 ints. loadSettings copies the stored
 * values into the controls, and saveSettings copies the controls back and calls AppData.save().
 * The Back key triggers saveSettings before finishing. Each control also has its own listener.
 * Reset is confirmed through a two-button dialog, and showMessage gives other classes a one-button
 * alert.
 */
package com.bridemex.autoescuelamovilfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

public class SettingsActivity extends Activity
{
    CheckBox soundCheck, autoAdvanceCheck;
    RadioButton scoreRadio, randomRadio;
    Button resetButton, helpButton;
    public static SettingsActivity instance;
    
	/**
	 * Checked maps to 1 and unchecked to 0. Mode is 0 only when the score radio is checked;
	 * otherwise it is 1, even if neither radio is on.
	 */
	final void saveSettings()
	{
		if (soundCheck.isChecked())
			AppData.get(this).settings.soundOn = 1;
		else 
			AppData.get(this).settings.soundOn = 0;
		
		if (autoAdvanceCheck.isChecked())
			AppData.get(this).settings.autoAdvance = 1;
		else 
			AppData.get(this).settings.autoAdvance = 0;
		
		if (scoreRadio.isChecked())
			AppData.get(this).settings.mode = 0;
		else
			AppData.get(this).settings.mode = 1;
		
		AppData.get(this).save();
	}
	
	/**
	 * "No" goes on the first button with ResetCancelListener, and "Sí" goes on the second with
	 * ResetConfirmListener.
	 */
	void confirmReset()
	{
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Resetear Progresos");
		alert.setMessage("\u00bfEst\u00e1 seguro de borrar todos los progresos? Se perderan todas las estad\u00edsticas y datos guardados en la aplicaci\u00f3n.");
		alert.setButton("No", new ResetCancelListener(this));		
		alert.setButton2("S\u00ed", new ResetConfirmListener(this));
		alert.show();
	}
	
	public void showMessage(String title, String message, String button)
	{
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton(button, new MessageOkListener(this));
		alert.show();
	}
	
	/**
	 * Checkboxes are only switched on here; a stored 0 leaves them as the layout defines. Mode 0
	 * selects score, and any other value selects random.
	 */
	void loadSettings()
	{
		if (AppData.get(this).settings.soundOn == 1)
			soundCheck.setChecked(true);
		
		if (AppData.get(this).settings.autoAdvance == 1)
			autoAdvanceCheck.setChecked(true);
		
		if (AppData.get(this).settings.mode == 0 )
		{
			scoreRadio.setChecked(true);
			randomRadio.setChecked(false);
		}
		else
		{
			scoreRadio.setChecked(false);
			randomRadio.setChecked(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        instance = this;
        
        soundCheck = (CheckBox) findViewById(R.id.chkSound);
        autoAdvanceCheck = (CheckBox) findViewById(R.id.chkAutoAvance);
        scoreRadio = (RadioButton) findViewById(R.id.radioScore);
        randomRadio = (RadioButton) findViewById(R.id.radioRandom);
        // Loading runs before the listeners are attached, so the setChecked calls here do not fire
        // them.
        loadSettings();
        soundCheck.setOnCheckedChangeListener(new SoundCheckListener(this));
        autoAdvanceCheck.setOnCheckedChangeListener(new AutoAdvanceListener(this));
        scoreRadio.setOnCheckedChangeListener(new ScoreRadioListener(this));
        randomRadio.setOnCheckedChangeListener(new RandomRadioListener(this));
        resetButton = (Button) findViewById(R.id.resetApp);
        resetButton.setOnClickListener(new ResetClickListener(this));
        helpButton = (Button) findViewById(R.id.help);
        helpButton.setOnClickListener(new HelpClickListener(this));
        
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// This is the only caller of saveSettings in this class. Returning true consumes Back
		// after saving and finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
	        saveSettings();
	        finish();	        
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
