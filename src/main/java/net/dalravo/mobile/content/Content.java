/*
 * Builds absolute directory paths for temp, video, picture and crash files under a fixed storage
 * root. Each getter joins the root, the app folder and a subfolder, creates the directory chain
 * when it is absent, and returns the path with a trailing separator so a caller can append a file
 * name.
 */
package net.dalravo.mobile.content;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

@SuppressLint("SdCardPath")
public class Content {
	public static final String SDCARD = "/mnt/sdcard/";
	public static final String ROOT = "bhyf" + File.separator;
	public static final String VIDEOPATH = "video" + File.separator;
	public static final String PICPATH = "pic" + File.separator;
	public static final String CRASHPATH = "crash" + File.separator;
	public static final String TEMPPATH = "temp" + File.separator;

	public static String getTempPath() {
		// With "/" as separator this yields "/mnt/sdcard/bhyf/temp/"; mkdirs creates every missing
		// parent as well, and the same steps repeat in the three getters below.
		String filepath = getRootPath() + ROOT + TEMPPATH;

		File file = new File(filepath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return filepath;
	}

	public static String getVideoPath() {
		String filepath = getRootPath() + ROOT + VIDEOPATH;

		File file = new File(filepath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return filepath;
	}

	public static String getPicPath() {
		String filepath = getRootPath() + ROOT + PICPATH;

		File file = new File(filepath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return filepath;
	}
	
	
	public static String getCrashPath() {
		String filepath = getRootPath() + ROOT + CRASHPATH;

		File file = new File(filepath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return filepath;
	}
	
	/**
	 * Always returns the fixed constant and never asks Environment, so the getters above do not
	 * follow the device's reported storage directory.
	 */
	public static String getRootPath() {
		String filepath = SDCARD;
		return filepath;
	}

	
	public static String getRootPath(boolean forceExternal) {
		String filepath = SDCARD;
		// Only a true flag switches to the platform's external storage directory; the separator is
		// appended because that File's string form has no trailing one.
		if (forceExternal) {
			filepath = Environment.getExternalStorageDirectory() + File.separator;
		}
		return filepath;
	}

	
}
