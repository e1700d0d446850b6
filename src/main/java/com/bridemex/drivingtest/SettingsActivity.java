/*
 * Hosts the app's settings screen, built from preference_list, with click handlers that open the
 * permit picker, help page, about box, privacy options and a reset confirmation. Right after
 * loading, the fragment removes the restore-purchases entry and the social category. It takes its
 * activity as context once that exists, and listens for shared-preference changes only between
 * onResume and onPause. A change to the permit key is copied into AppGlobals, and each resume
 * refreshes the permit entry's summary.
 */
package com.bridemex.drivingtest;

import config.AppConfig;
import common.SoundPlayer;

import app.quiz.QuizRepository;

import consent.PrivacyHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getFragmentManager().beginTransaction().replace(R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Set in onActivityCreated and used by the click sound and the dialogs; null before then.
         */
        Context context;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            context = getActivity();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_list);
            // Runs after the XML is loaded, since it looks entries up by key.
            hideUnusedPreferences();
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            String key = preference.getKey();
            Log.d("PREF", "click: " + key);
            // Every click plays the sound, whether or not its key is handled below.
            SoundPlayer.play(R.raw.gan_transition, context);

            if (key.equals("pref_key_select_permission")) {
                // Opens LicenseSettingsActivity; the summary refresh in onResume shows the new
                // permit when the user returns.
                startActivity(new Intent(getActivity(), LicenseSettingsActivity.class));
            } else if (key.equals("pref_key_reset_scores")) {
                showResetDialog();
            } else if (key.equals("pref_key_restore_purchases")) {
                // nothing to do
            } else if (key.equals("pref_key_instructions")) {
                Intent intent = new Intent(getActivity(), VisorActivity.class);
                intent.putExtra("title", getActivity().getString(R.string.menu_help));
                // Builds an asset URL from the path QuizRepository gives for help.html, shown by
                // VisorActivity under the help title.
                intent.putExtra("url", "file:///android_asset/" + QuizRepository.getDocAssetPath("help.html"));
                startActivity(intent);
            } else if (key.equals("pref_key_about")) {
                showAbout();
            } else if (key.equals("pref_key_follow_us")) {
                // nothing to do
            } else if (key.equals("pref_key_privacy")) {
                // The cast requires the host activity to be a FragmentActivity; the completion
                // callback does nothing.
                PrivacyHelper.showPrivacyOptions((FragmentActivity) getActivity(), () -> doNothing());
            }

            // Each branch still goes on to the superclass handling of the click.
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            PreferenceCategory category = (PreferenceCategory) findPreference("pref_key_settings");
            Preference changeLicense = category.findPreference("pref_key_select_permission");
            // Refreshed on each resume rather than once, so the label follows a permit changed on
            // another screen.
            changeLicense.setSummary(AppGlobals.getProductLabel());
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("PREF", "change: " + key);
            // Falls back to AppConfig.DEFAULT_PERMISSION when no value is stored under the key.
            if (key.equals("pref_key_select_permission")) AppGlobals.setPermission(sharedPreferences.getString(key, AppConfig.DEFAULT_PERMISSION));
        }

        void showResetDialog()
        {
            // The first listener only cancels the dialog; the second calls
            // QuizRepository.closeDatabase.
            AppGlobals.showDialogWithButtons(
                    context,
                    getString(R.string.sure_reset), getString(R.string.important), getString(R.string.cancel), getString(R.string.yes_i_am),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    },
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            QuizRepository.closeDatabase();
                        }
                    });
        }
        void showAbout() {
            AppGlobals.showMessageDialog(context,
                    AppGlobals.getVersionLabel(),
                    context.getString(R.string.about_msg),
                    context.getString(R.string.close));
        }

        void hideUnusedPreferences() {
            // Removes restore purchases from the settings category and the whole social category
            // from the root screen.
            PreferenceCategory category = (PreferenceCategory) findPreference("pref_key_settings");
            Preference restorePurchases = category.findPreference("pref_key_restore_purchases");
            category.removePreference(restorePurchases);

            Preference socialCategory = findPreference("pref_key_social");
            getPreferenceScreen().removePreference(socialCategory);
        }

        private static void doNothing() {
            // do nothing
        }

    }

}
