/*
 * Persists the values an observed object pushes to it and reads a fixed set of them back. Each
 * notification carries a Pair of key and value, which update writes through one editor kept for
 * the instance's lifetime. readPreference returns all nine known keys, with defaults for any never
 * written.
 */
package com.caltetix.mall;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the "pref." values that Session sends in SharedPreferences and reads them back.
 */
public class SessionManager implements Observer {
	private final SharedPreferences mPreferences;
	private final SharedPreferences.Editor mEditor;

	private SessionManager(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	/**
	 * No caching: each call builds a new instance, but all of them open the same "session" file
	 * through the application context.
	 */
	public static SessionManager get(Context context) {
		return new SessionManager(context);
	}

	@Override
	public void update(Observable observable, Object data) {
		Pair<?, ?> pair = (Pair<?, ?>) data;
		String key = (String) pair.first;
		// The value's runtime type picks the setter; anything not Boolean or Integer is cast to
		// String, so another type throws ClassCastException.
		if (pair.second instanceof Boolean) {
			mEditor.putBoolean(key, (Boolean) pair.second);
		} else if (pair.second instanceof Integer) {
			mEditor.putInt(key, (Integer) pair.second);
		} else {
			mEditor.putString(key, (String) pair.second);
		}
		mEditor.apply();
	}

	public HashMap<String, Object> readPreference() {
		HashMap<String, Object> preference = new HashMap<String, Object>();
		for (String key : new String[] { "pref.uid", "pref.token", "pref.username", "pref.alias", "pref.imgurl" }) {
			preference.put(key, mPreferences.getString(key, ""));
		}
		preference.put("pref.isForeground", mPreferences.getBoolean("pref.isForeground", false));
		preference.put("pref.isLogin", mPreferences.getBoolean("pref.isLogin", false));
		preference.put("pref.isFirst", mPreferences.getBoolean("pref.isFirst", true));
		preference.put("pref.ismanager", mPreferences.getInt("pref.ismanager", 0));
		return preference;
	}

	/**
	 * Writes to disk now, e.g. before the process exits.
	 */
	public void writePreferenceQuickly() {
		mEditor.commit();
	}
}
