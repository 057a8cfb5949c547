/*
 * Maps the device's active connection to an int code: NOCONNECTION when no network is active, WIFI
 * for a Wi-Fi network, and MOBILE for every other network type, Ethernet included.
 */
package net.dalravo.mobile.autoupdate.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static final int WIFI = 1;
	public static final int MOBILE = 2;
	public static final int NOCONNECTION = 0;

	
	private static String NetworkUtil = "NetworkUtil ";

	/**
	 * Needs a Context only to look up the connectivity system service.
	 */
	public static int getNetworkType(Context context) {
		int netType = NOCONNECTION;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo == null) {
			return netType;
		}

		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		} else {
			netType = MOBILE;
		}
		return netType;
	}

}
