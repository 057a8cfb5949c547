package net.dalravo.mobile.utils;

import android.content.Context;

/**
 * Screen helpers.
 */
public class IgnitedScreens {

	/**
	 * Same conversion as Utils.Dp2Px: dp times the display density, rounded.
	 */
	public static int dipToPx(Context context, int dip) {
		// Example: 10 dp at density 2.0 gives 20 px.
		return Utils.Dp2Px(context, dip);
	}

}
