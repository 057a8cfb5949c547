/*
 * Receives the user's choice from an update dialog: update, possibly forced, or ignore.
 */
package net.dalravo.mobile.autoupdate.internal;

public interface VersionDialogListener {
	public void doUpdate(boolean forceUpdate);
	public void doIgnore();
}
