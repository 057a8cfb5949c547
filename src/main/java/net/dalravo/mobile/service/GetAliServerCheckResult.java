/*
 * Maps a reply body and request code to a Message state code.
 */
package net.dalravo.mobile.service;

public  interface GetAliServerCheckResult {
	public int checkResult(String result,int request);
	public boolean handleTimeout();
}
