/*
 * Lets the user pick the driving permit the quiz works with, listing each permit from
 * QuizRepository as a checkable preference and storing the choice in AppGlobals and AppSettings.
 * How it acts depends on whether a permit was already set. With none, the activity shows an accept
 * menu item that the first tap enables, and back is ignored. With one, no menu is shown and a tap
 * saves and closes at once. The static optionsMenu carries that state from the activity to the
 * fragment.
 */
package com.bridemex.drivingtest;

import common.SoundPlayer;
import config.AppSettings;

import app.quiz.DrivingPermit;
import app.quiz.QuizRepository;

import prefs.LicensePreference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Iterator;

public class LicenseSettingsActivity extends BaseActivity
{
    public static class LicenseFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        /**
         * Code of the permit currently ticked; starts as AppGlobals.permission and is stored only
         * by saveSelection.
         */
        String selectedLicense;

        void populateLicenses()
        {
            PreferenceGroup prefGroup = getPreferenceGroup();
            // removeAll also drops what the XML resource added in onCreate, so afterwards the
            // group holds only LicensePreference rows, which updateChecked relies on when it casts
            // each one.
            prefGroup.removeAll();
            ArrayList permits = QuizRepository.getPermits();
            for (Iterator iterator = permits.iterator(); iterator.hasNext();)
            {
                DrivingPermit permit = (DrivingPermit)iterator.next();
                LicensePreference pref = new LicensePreference(getActivity(), permit);
                pref.setChecked(permit.code.equals(selectedLicense));
                prefGroup.addPreference(pref);
            }

        }

        PreferenceGroup getPreferenceGroup()
        {
            return getPreferenceScreen();
        }

        void refresh()
        {
            populateLicenses();
        }

        void updateChecked()
        {
            PreferenceGroup prefGroup = getPreferenceGroup();
            // Rechecks every row so that only the one whose code equals selectedLicense stays
            // ticked, giving radio-group behaviour.
            for (int i = prefGroup.getPreferenceCount() - 1; i >= 0; i--)
            {
                Preference pref = prefGroup.getPreference(i);
                LicensePreference licensePref = (LicensePreference)pref;
                licensePref.setChecked(licensePref.getPermit().code.equals(selectedLicense));
            }

        }

        void saveSelection()
        {
            // Stores the code only when no permit is set or it differs from the current one; the
            // activity is finished either way.
            if (AppGlobals.permission == null || !selectedLicense.equals(AppGlobals.permission)) {
                AppGlobals.setPermission(selectedLicense);
                AppSettings.getInstance(getActivity()).savePermission(selectedLicense);
            }
            getActivity().finish();
        }

        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.license_preference_list);
            selectedLicense = AppGlobals.permission;
            refresh();
        }

        public void onPause()
        {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
        {
            if ((preference instanceof LicensePreference) ) {
                selectedLicense  = ((LicensePreference)preference).getPermit().code;
                updateChecked();
                // A non-null optionsMenu means no permit existed when the menu was built, so the
                // tap only enables accept; otherwise the choice is saved and the screen closed
                // right away.
                if (optionsMenu != null) optionsMenu.findItem(R.id.action_accept).setEnabled(selectedLicense != null);
                else saveSelection();
            }

            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        public void onResume()
        {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
        {
        }
    }


    LicenseFragment settingsFragment;
    /**
     * Static so the fragment can reach it; set in onCreateOptionsMenu and null whenever a permit
     * already exists.
     */
    static Menu optionsMenu;

    @Override
    public void onBackPressed()
    {
        // Back does nothing until a permit has been chosen, so the user cannot leave this screen
        // without one.
        if (AppGlobals.permission != null) super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settingsFragment = new LicenseFragment();
        getFragmentManager().beginTransaction().replace(R.id.content, settingsFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppGlobals.permission == null) {
            getMenuInflater().inflate(R.menu.license_options, menu);
            // disable accept if no selection
            menu.findItem(R.id.action_accept).setEnabled(AppGlobals.permission != null);

            optionsMenu = menu;
        } else
        {
            optionsMenu = null;
            // Returning false shows no menu, and the null optionsMenu switches the fragment to
            // saving on tap.
            return false;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_accept) {
            SoundPlayer.play(R.raw.gan_transition, this);

            settingsFragment.saveSelection();

        }
        return true;
    }
}
