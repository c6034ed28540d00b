package com.teltalio.union.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide text settings in one SharedPreferences file (payment wait times and the like).
 */
public class SharedPreferencesUtil {

	private static final String NAME = "SharedPreferencesUtil";
	private static SharedPreferencesUtil instance;
	private SharedPreferences sp;

	private SharedPreferencesUtil(Context context) {
		// Holds the application context, so the singleton keeps no activity alive.
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's context is used; later calls return the same instance.
	 */
	public static synchronized SharedPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	public void putSP(String key, String value) {
		// commit() blocks the calling thread until the write is done.
		sp.edit().putString(key, value).commit();
	}

	/** The stored text, or "" when there is none. */
	public String getSP(String key) {
		return sp.getString(key, "");
	}
}
