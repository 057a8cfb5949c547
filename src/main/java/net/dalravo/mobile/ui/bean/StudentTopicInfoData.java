/*
 * The outer class has no members of its own. All the data sits in the nested StudentTopicInfo, one
 * student's name and logo.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 学生主题完成情况
 */
public class StudentTopicInfoData {

	/**
	 * 一个学生
	 */
	public static class StudentTopicInfo {

		/**
		 * Setters take lower-case parameters and assign the capitalised fields without this.
		 */
		private String StudentName;
		private String Logo;

		public String getStudentName() {
			return StudentName;
		}

		public void setStudentName(String studentName) {
			StudentName = studentName;
		}

		public String getLogo() {
			return Logo;
		}

		public void setLogo(String logo) {
			Logo = logo;
		}
	}
}
