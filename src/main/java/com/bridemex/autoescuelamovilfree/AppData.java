package com.bridemex.autoescuelamovilfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import app.quiz.QuizRepository;
import com.bridemex.drivingtest.AppGlobals;
import common.SoundPlayer;
import config.AppSettings;

/**
 * State shared by the older screens. new AppData(context) sets the instance; get creates it when
 * missing. The settings live under the keys that config.AppSettings reads.
 */
public class AppData
{
	private static AppData instance;
	private SharedPreferences defaults;
	public SharedPreferences preferences;
	public Session session = new Session();
	public SoundPlayer soundPlayer = new SoundPlayer();
	public Settings settings = new Settings();
	public String searchQuery;
	public ArrayList results = new ArrayList();
	public boolean fromSearch;
	public int questionIndex;
	public int selectedIndex;
	/**
	 * The stored exams of the current permit (app.quiz.QuestionStat), read again on every get so
	 * that exams stored meanwhile show.
	 */
	public ArrayList testResults = new ArrayList();

	public static class Session
	{
		public String accessToken;
		public long expires;

		public void setAccessToken(String token)
		{
			accessToken = token;
		}

		public void setExpires(long time)
		{
			expires = time;
		}
	}

	public static class Settings
	{
		public int soundOn, autoAdvance, mode;
	}

	public AppData(Context context)
	{
		instance = this;
		defaults = PreferenceManager.getDefaultSharedPreferences(context);
		preferences = defaults;
		settings.soundOn = defaults.getBoolean(AppSettings.KEY_SOUND, true) ? 1 : 0;
		settings.autoAdvance = defaults.getBoolean(AppSettings.KEY_AUTO_ADVANCE, true) ? 1 : 0;
		// mode 1 is random order, 0 most failed first.
		settings.mode = defaults.getBoolean(AppSettings.KEY_RANDOM_ORDER, true) ? 1 : 0;
	}

	public static AppData get(Context context)
	{
		if (instance == null)
			new AppData(context);
		instance.testResults = QuizRepository.getPermitStats(AppGlobals.permission).stats;
		return instance;
	}

	public void save()
	{
		defaults.edit()
			.putBoolean(AppSettings.KEY_SOUND, settings.soundOn == 1)
			.putBoolean(AppSettings.KEY_AUTO_ADVANCE, settings.autoAdvance == 1)
			.putBoolean(AppSettings.KEY_RANDOM_ORDER, settings.mode == 1)
			.apply();
	}
}
