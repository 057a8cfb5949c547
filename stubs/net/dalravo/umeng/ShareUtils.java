package net.dalravo.umeng;

import android.app.Activity;
import android.content.Context;

import net.dalravo.mobile.widget.ShareDialog;

/**
 * Stand-in for the app's wrapper around Umeng social sharing (share service; the SDK is not served
 * by any registry and the share targets are not reachable here). initShareDialog binds no share
 * target to the dialog, so the dialog shows without sharing anything.
 */
public class ShareUtils {

	private static ShareUtils instance;

	public static synchronized ShareUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ShareUtils();
		}
		return instance;
	}

	public void initShareDialog(Activity activity, String url, String title, String summary, ShareDialog dialog,
			String imageUrl) {
	}
}
