package net.dalravo.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one private SharedPreferences file, named when the helper is made (for example
 * "exit_info" or "share_last_user").
 */
public class SpUtil {

	private SharedPreferences sp;

	public SpUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/**
	 * SharedPreferences throws ClassCastException when the key was stored with another type, so
	 * read a key with the type it was written with.
	 */
	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setValue(String key, String value) {
		// commit writes to disk on the calling thread before returning. Its success result is
		// ignored.
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

}
