package net.dalravo.mobile.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so that the app logs through one class with the same
 * signatures.
 */
public class LogHelper {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Logs the stack trace of tr after msg.
	 */
	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

}
