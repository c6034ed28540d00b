package com.teltalio.union.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file: several values are written in one commit.
 */
public class SPHelper {

	private SharedPreferences sp;

	public SPHelper(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** One key and its value (a Boolean is stored as a flag, anything else as its text). */
	public static class ContentValue {
		String key;
		Object value;

		public ContentValue(String key, Object value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * All values go into one editor and one commit. commit() writes synchronously on the calling
	 * thread.
	 */
	public void putValues(ContentValue... values) {
		SharedPreferences.Editor editor = sp.edit();
		for (ContentValue cv : values) {
			if (cv.value instanceof Boolean) {
				editor.putBoolean(cv.key, (Boolean) cv.value);
			} else {
				// Numbers and other objects are stored as text: 5 becomes "5", and a null value
				// becomes "null". Read them back with getString.
				editor.putString(cv.key, String.valueOf(cv.value));
			}
		}
		editor.commit();
	}

	/** The stored text, or "" when there is none. */
	public String getString(String key) {
		return sp.getString(key, "");
	}

	/** The stored flag, or false when there is none. */
	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}
}
