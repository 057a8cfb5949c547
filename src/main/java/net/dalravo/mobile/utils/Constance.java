package net.dalravo.mobile.utils;

import java.text.SimpleDateFormat;

/**
 * Shared date formats.
 */
public class Constance {

	/**
	 * Search and exit times that are stored in "exit_info" and sent to the server.
	 */
	public static final SimpleDateFormat DateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Attendance times as the server sends them.
	 */
	public static final SimpleDateFormat mateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

}
