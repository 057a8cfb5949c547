/*
 * Callback run, with no details, when an update request fails.
 */
package net.dalravo.mobile.autoupdate.internal;

public interface RequestFailure {
	public void onRequestFailure();
}
