/*
 * Keeps a single Toast in a static singleton, tied to the last Context used, so repeated messages
 * for that Context reuse one Toast instead of creating new ones; showToast fills it and getToast
 * reads it back.
 */
package net.dalravo.mobile.mode;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工厂
 *
 * <p>
 * 防止多次显示Toast
 * 
 *
 */
public class ToastFactory {

	private final static ToastFactory toastFactory = new ToastFactory();

	private ToastFactory() {

	};

	private Context context = null;
	private Toast toast = null;

	/**
	 * 显示Toast
	 *
	 * @param hint
	 */
	public static void showToast(Context context, String hint) {
		// Compares references, not equality: the same Context object only swaps the text, while
		// any other Context replaces both the stored Context and the Toast.
		if (toastFactory.context == context) {
			toastFactory.toast.setText(hint);
		} else {
			toastFactory.context = context;
			toastFactory.toast = Toast.makeText(context, hint,Toast.LENGTH_SHORT);
		}
		toastFactory.toast.show();
	}

	/**
	 * 获取Toast
	 *
	 * @param context
	 * @return
	 */
	public static Toast getToast(Context context) {
		Toast tst = null;
		// Returns null unless showToast was last called with this exact Context object.
		if (toastFactory.context == context) {
			tst = toastFactory.toast;
		}
		return tst;
	}

}
