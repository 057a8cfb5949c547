/*
 * Maps a reply body to a Message state code, with a timeout retry hook.
 */
package net.dalravo.mobile.service;

public  interface GetServerCheckResult {
	public int checkResult(String result);
	public boolean handleTimeout();
}
