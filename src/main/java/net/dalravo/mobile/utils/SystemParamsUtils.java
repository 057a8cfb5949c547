/*
 * Reads and writes three private SharedPreferences files. "app" holds the user's ids and job;
 * "short_cut" holds the shortcut-created flag that ShortCutUtils reads and writes; "share_version"
 * holds the version name stored on an upgrade. Every write ends with a synchronous commit().
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SystemParamsUtils {

	private final static String	SystemParamsUtils	= "SystemParamsUtils ";

	/**
	 * All five fields go through one editor and one commit, so they are saved together. The
	 * getters return an empty string, or -1 for personid, when nothing was saved.
	 */
	public static void saveUserInfo(Context context, String gid, String classid, int personid, String memberid, String job) {

		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();

		spEditor.putString("gid", gid);

		spEditor.putString("classid", classid);

		spEditor.putInt("personid", personid);

		spEditor.putString("memberid", memberid);

		spEditor.putString("job", job);

		spEditor.commit();
	}

	public static String getUserGID(Context context) {

		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);

		return sp.getString("gid", "");
	}

	public static String getUserJob(Context context) {

		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);

		return sp.getString("job", "");
	}

	public static String getUserClassID(Context context) {

		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);

		return sp.getString("classid", "");
	}

	public static int getUserPersonID(Context context) {

		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);

		return sp.getInt("personid", -1);
	}

	public static String getUserMemberID(Context context) {

		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);

		return sp.getString("memberid", "");
	}
	
	/**
	 * Defaults to false, so a fresh install or cleared data counts as having no shortcut.
	 */
	public static boolean hasShortcut(Activity context){
	    SharedPreferences sp = context.getSharedPreferences("short_cut", Context.MODE_PRIVATE);
        return sp.getBoolean("shortcut", false);
	}
	
	/**
	 * Same as the two-argument overload with true. ShortCutUtils calls it when a launcher row is
	 * found, or before an install broadcast.
	 */
	public static void saveShortcut(Activity context){
	    LogHelper.i(SystemParamsUtils, "saveShortcut");
        SharedPreferences sp = context.getSharedPreferences("short_cut", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();

        spEditor.putBoolean("shortcut", true);

        spEditor.commit();
	}
	
	/**
	 * Writing false, as checkShortCut does on a new version, lets the shortcut check run again.
	 */
	public static void saveShortcut(Activity context, boolean isCreated){
	    LogHelper.i(SystemParamsUtils, "saveShortcut");
        SharedPreferences sp = context.getSharedPreferences("short_cut", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();

        spEditor.putBoolean("shortcut", isCreated);

        spEditor.commit();
    }
	
	public static String getVersionShare(Activity context){
	    SharedPreferences sp = context.getSharedPreferences("share_version", Context.MODE_PRIVATE);
        return sp.getString("share_version", "1.0.0.1");
	}
	
	public static void setShareVersion(Activity context, String version){
        SharedPreferences sp = context.getSharedPreferences("share_version", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();

        spEditor.putString("share_version", version);

        spEditor.commit();
    }
}
