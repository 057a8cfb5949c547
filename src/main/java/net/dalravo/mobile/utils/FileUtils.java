package net.dalravo.mobile.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * File type checks and opening a file with whatever app handles its type.
 */
public class FileUtils {

	/**
	 * Whether ext is one of exts. Case and a leading dot are ignored on both sides, so "JPG",
	 * ".jpg" and "jpg" all match ".jpg".
	 */
	public static boolean isExt(String ext, String[] exts) {
		if (ext == null || exts == null) {
			return false;
		}
		// Examples: " .JPG " and "jpg" both become "jpg". A null ext or exts gives false.
		String e = bare(ext);
		for (String candidate : exts) {
			// Null entries in exts are skipped instead of failing.
			if (candidate != null && bare(candidate).equals(e)) {
				return true;
			}
		}
		return false;
	}

	private static String bare(String ext) {
		String e = ext.trim().toLowerCase();
		return e.startsWith(".") ? e.substring(1) : e;
	}

	/**
	 * Opens path (a local file, or an http/https address) in a viewer chosen by the MIME type of
	 * its extension. A toast says so when no installed app can open it.
	 */
	public static void openFile(Context context, String path) {
		Uri uri;
		if (path.startsWith("http://") || path.startsWith("https://")) {
			// Only http and https addresses are parsed as URLs; anything else is taken as a local
			// path.
			uri = Uri.parse(path);
		} else {
			uri = Uri.fromFile(new File(path));
		}
		String type = null;
		int dot = path.lastIndexOf('.');
		if (dot >= 0 && dot < path.length() - 1) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					path.substring(dot + 1).toLowerCase());
		}
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an Activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showMessage(context, "没有可以打开此文件的应用");
		}
	}

}
