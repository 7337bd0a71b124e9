/*
 * Wraps one private SharedPreferences file with typed getters and setters; each put opens an
 * editor, writes one key and applies it.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store (alarm values, token, login, coupon, badge count).
 */
public class PrefHelper {
	private static final String PREF_NAME = "powerapp_pref";

	private final SharedPreferences prefs;

	public PrefHelper(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// apply updates the in-memory values at once and writes the file in the background, so a
		// get right after sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}
}
