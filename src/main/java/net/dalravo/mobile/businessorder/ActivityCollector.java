/*
 * Holds one static list of flow activities for the whole process: each add first drops entries
 * that are already finishing and never adds one twice, and finishAll ends the rest and empties the
 * list.
 */
package net.dalravo.mobile.businessorder;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the activities of the order flow so they can all be closed together once the payment has
 * gone through.
 */
public class ActivityCollector {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		// Pruning on every add keeps activities that were closed some other way from staying
		// referenced until finishAll runs.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Finishes every collected activity that is not finishing yet and forgets them all.
	 */
	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

}
