package net.dalravo.mobile.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a count on the app's launcher icon, through the badge broadcast that launchers with badge
 * support listen to (android.intent.action.BADGE_COUNT_UPDATE with the count and the launcher
 * activity). A count of 0 removes the badge. Launchers without badges ignore the broadcast.
 */
public class ShortcutBadger {

	/**
	 * Launchers read these action and extra names; changing any of them silently stops the badge.
	 */
	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
	private static final String EXTRA_BADGE_COUNT = "badge_count";
	private static final String EXTRA_PACKAGE_NAME = "badge_count_package_name";
	private static final String EXTRA_CLASS_NAME = "badge_count_class_name";

	/**
	 * @throws ShortcutBadgeException when the count is negative or the app has no launcher
	 *             activity to put the badge on
	 */
	public static void setBadge(Context context, int count) throws ShortcutBadgeException {
		// Checked before any lookup, so a negative count never reaches the broadcast.
		if (count < 0) {
			throw new ShortcutBadgeException("badge count must not be negative: " + count);
		}
		// The launcher finds the icon by the launch activity's package and class.
		// getLaunchIntentForPackage returns null when there is no such activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		ComponentName component = launch == null ? null : launch.getComponent();
		if (component == null) {
			throw new ShortcutBadgeException("no launcher activity in " + context.getPackageName());
		}
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra(EXTRA_BADGE_COUNT, count);
		intent.putExtra(EXTRA_PACKAGE_NAME, component.getPackageName());
		intent.putExtra(EXTRA_CLASS_NAME, component.getClassName());
		context.sendBroadcast(intent);
	}

}
