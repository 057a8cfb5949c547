/*
 * Holds a list of point records; each record has an action description, a point value and a
 * creation time string.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 花菜（积分）记录
 */
public class GiftHistoryList {

	public List<GiftList> data;

	public List<GiftList> getData() {
		return data;
	}

	public void setData(List<GiftList> data) {
		this.data = data;
	}

	/**
	 * 一条积分记录
	 */
	public static class GiftList {

		/**
		 * ActionDesc can be set but has no getter here, so it is read through the public field.
		 */
		public String ActionDesc;
		public int Point;
		public String CreateTime;

		public void setActionDesc(String actionDesc) {
			ActionDesc = actionDesc;
		}

		public int getPoint() {
			return Point;
		}

		public void setPoint(int point) {
			Point = point;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
	}
}
