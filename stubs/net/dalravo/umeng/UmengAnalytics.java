package net.dalravo.umeng;

import android.content.Context;

/**
 * Stand-in for the app's wrapper around Umeng analytics (analytics service; the SDK is not served
 * by any registry and its servers are not reachable here). Page views and events are not
 * recorded anywhere.
 */
public class UmengAnalytics {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
