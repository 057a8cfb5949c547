/*
 * Wraps Person, which holds only a logo string for the user's avatar.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 用户头像
 */
public class PersonData {

	public static class Person {

		public String logo;

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}
	}
}
