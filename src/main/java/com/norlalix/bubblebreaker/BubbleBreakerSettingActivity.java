/*
 * Mirrors the preference screen into the shared game settings. onCreate builds the screen from a
 * layout resource, and onResume registers this activity for change callbacks. Each change copies
 * the one changed value into the static BubbleBreakerGlobalParameters.setting and then saves that
 * whole setting object into the private "BubbleBreakerSetting" store. The running game therefore
 * sees a new value at once, and the second store keeps it for later runs.
 */
package com.norlalix.bubblebreaker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

public class BubbleBreakerSettingActivity extends PreferenceActivity 
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	SharedPreferences defaultpref;
	int difficultId;
	int hintId;
	/**
	 * These keys must match the keys used in the preference layout resource; a key that matches
	 * none of them changes no field, but the setting is still saved below.
	 */
	String SOUNDONOFF_KEY_LIST = "soundOnOff";
	String MODE_KEY_LIST ="mode";
	String VIBERATIONONOFF_KEY_LIST = "viberationOnOff";
	String SLEEPONOFF_KEY_LIST = "sleepOnOff";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.bubblebreakerpreference);	
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Registration happens on resume rather than in onCreate, so only changes made while the
		// activity is resumed reach the callback.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals(SOUNDONOFF_KEY_LIST)) {
			BubbleBreakerGlobalParameters.setting.isSoundOn = sharedPreferences.getBoolean(key, false);
			
			Log.w(getClass().toString(), "soundonoff=" + BubbleBreakerGlobalParameters.setting.isSoundOn);
		} else if (key.equals(MODE_KEY_LIST)) {
			// The list preference stores its choice as a string, so it is parsed here; a value
			// that is not a number makes parseInt throw NumberFormatException.
			BubbleBreakerGlobalParameters.setting.mode = Integer.parseInt(sharedPreferences.getString(key, "0"));
			
			Log.w(getClass().toString(), "mode=" + BubbleBreakerGlobalParameters.setting.mode);
		}  else if (key.equals(VIBERATIONONOFF_KEY_LIST)) {
			BubbleBreakerGlobalParameters.setting.isViberationOn = sharedPreferences.getBoolean(key, true);
			
			Log.w(getClass().toString(), "VIBERATIONONOFF_KEY_LIST=" + BubbleBreakerGlobalParameters.setting.isViberationOn);
		} else if (key.equals(SLEEPONOFF_KEY_LIST)) {
			BubbleBreakerGlobalParameters.setting.isSleepOn = sharedPreferences.getBoolean(key, false);
			
			Log.w(getClass().toString(), "SLEEPONOFF_KEY_LIST=" + BubbleBreakerGlobalParameters.setting.isSleepOn);
		} 
		// This runs for every key, so the saved configuration is rewritten even when the key was
		// none of the four above.
		SharedPreferences settings = getSharedPreferences(
				"BubbleBreakerSetting", Activity.MODE_PRIVATE);
		BubbleBreakerGlobalParameters.setting.saveConfiguration(settings);

	}

}
