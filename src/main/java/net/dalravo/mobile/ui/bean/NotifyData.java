/*
 * Wraps Nofify, whose single longTime value is kept as a String.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 通知
 */
public class NotifyData {

	public static class Nofify {

		public String longTime;

		public String getLongTime() {
			return longTime;
		}

		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}
	}
}
