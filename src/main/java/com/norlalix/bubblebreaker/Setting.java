/*
 * Holds the game's settings in memory and copies them to and from a SharedPreferences store under
 * fixed string keys; only mode, isSoundOn, isViberationOn, isSleepOn and backColor are stored,
 * while nbackColor and lineColor keep their in-memory values.
 */
package com.norlalix.bubblebreaker;

import android.content.SharedPreferences;
import android.graphics.Color;

class Setting {
	
	public int mode = 0;
	public boolean isSoundOn = false;
	boolean isViberationOn = true;
	boolean isSleepOn = false;
		
	public int backColor = Color.CYAN;
	public int nbackColor = Color.CYAN;
	public int lineColor = Color.RED;

    /**
     * These assignments run after the field initializers, so backColor starts at -8934793, not
     * Color.CYAN.
     */
    public Setting()
	{
		mode = 0;
		isSoundOn = false;
		isViberationOn = true;
		isSleepOn = false;
		backColor = -8934793;
		nbackColor = -8934793;
		lineColor =  Color.RED;
	}
	
	/**
	 * Each default here equals the constructor's value, so a key that was never saved leaves that
	 * field as a new Setting would have it.
	 */
	public void readSavedConfiguration( SharedPreferences settings ){
		mode = settings.getInt("mode", 0);
		isSoundOn = settings.getBoolean("isSoundOn", false);
		backColor = settings.getInt("backColor", -8934793);
		isViberationOn = settings.getBoolean("isViberationOn", true);
		isSleepOn = settings.getBoolean("isSleepOn", false);
	}
	
	/**
	 * The keys must match those read in readSavedConfiguration exactly; commit writes the edits
	 * synchronously before returning.
	 */
	public void saveConfiguration( SharedPreferences settings )
	  {
		// get the editor so we can modify the content
		  SharedPreferences.Editor settingEdit =settings. edit(); 
	     settingEdit.putBoolean("isSoundOn", isSoundOn);
	     settingEdit.putInt("mode", mode);
	     settingEdit.putInt("backColor", backColor);
	     settingEdit.putBoolean("isViberationOn", isViberationOn);
	     settingEdit.putBoolean("isSleepOn", isSleepOn);
	     // apply the updated settings
	     settingEdit.commit();
	  }
}
