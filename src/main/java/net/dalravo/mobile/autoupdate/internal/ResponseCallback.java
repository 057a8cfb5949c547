/*
 * Reports either a newer Version found or that the current version is latest.
 */
package net.dalravo.mobile.autoupdate.internal;

import net.dalravo.mobile.autoupdate.Version;

public interface ResponseCallback {
	public void onFoundLatestVersion(Version version);
    public void onCurrentIsLatest();
}
