/*
 * Wraps the per-class statistic type GardenBBC, which holds a class id with a parent login count
 * and an upload count as public capitalised ints, plus getters and setters.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 全园家长登录、上传统计
 */
public class GardenBBCData {

	/**
	 * 某班的统计
	 */
	public static class GardenBBC {

		public int ClassID;
		public int LoginCount;
		public int UpCount;

		public int getClassID() {
			return ClassID;
		}

		public void setClassID(int classID) {
			ClassID = classID;
		}

		public int getLoginCount() {
			return LoginCount;
		}

		public void setLoginCount(int loginCount) {
			LoginCount = loginCount;
		}

		public int getUpCount() {
			return UpCount;
		}

		public void setUpCount(int upCount) {
			UpCount = upCount;
		}
	}
}
