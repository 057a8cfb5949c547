package net.dalravo.mobile.utils;

import android.content.Context;
import android.widget.Toast;

import net.dalravo.mobile.mode.ToastFactory;

/**
 * Toast helpers. The plain text form goes through ToastFactory, so a new message replaces the one
 * showing instead of queuing behind it.
 */
public class ToastUtil {

	public static void showMessage(Context context, String msg) {
		ToastFactory.showToast(context, msg);
	}

	public static void showMessage(Context context, int resId) {
		// resId must be a string resource, or getString throws.
		showMessage(context, context.getString(resId));
	}

	/**
	 * duration is a Toast duration, Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
	 */
	public static void showMessage(Context context, String msg, int duration) {
		// Bypasses ToastFactory, so these toasts queue behind one already showing.
		Toast.makeText(context, msg, duration).show();
	}

	public static void showToast(Context context, String msg, int duration) {
		showMessage(context, msg, duration);
	}

}
