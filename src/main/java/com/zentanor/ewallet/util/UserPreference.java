package com.zentanor.ewallet.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored strings, all in the one preference file Generate.PREFS_NAME. A key never stored
 * reads as "".
 */
public class UserPreference {
	SharedPreferences settings;
	
	public void init(Context c){
		settings = c.getSharedPreferences(Generate.PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public String getStringShared(String key){
		return settings.getString(key, "");
	}
	
	public void putString(String key, String value){
		settings.edit().putString(key, value).commit();
	}
	
	public void removeString(String key){
		settings.edit().remove(key).commit();
	}
	
	public void removeAllString(){
		settings.edit().clear().commit();
	}
}
