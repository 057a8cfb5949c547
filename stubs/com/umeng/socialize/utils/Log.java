package com.umeng.socialize.utils;

/**
 * Stand-in for the Umeng social SDK's logger (share service; not served by any registry): writes
 * to the Android log.
 */
public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
