package com.melrifen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file: values are saved and loaded by key. Each save commits at once.
 */
public class SaveFileData {

	private SharedPreferences preferences;

	public SaveFileData(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void saveStringKey(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void saveIntKey(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public String loadStringKey(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int loadIntKey(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
}
