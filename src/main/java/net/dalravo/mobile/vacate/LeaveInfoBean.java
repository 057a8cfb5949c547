/*
 * Holds a list of leave records through plain getters and setters. Each record keeps its dates as
 * strings and its read status as an int, and exposes Leave_Type as a public field.
 */
package net.dalravo.mobile.vacate;

import java.util.ArrayList;

/**
 * 请假记录列表
 */
public class LeaveInfoBean {

	/**
	 * Null until setData is called; getData hands back this same list, not a copy.
	 */
	private ArrayList<LeaveInfo> data;

	public ArrayList<LeaveInfo> getData() {
		return data;
	}

	public void setData(ArrayList<LeaveInfo> data) {
		this.data = data;
	}

	/**
	 * 一条请假记录。日期均以 yyyy-MM-dd 开头；Leave_ReadStatus 为 1 表示已读
	 */
	public static class LeaveInfo {

		public String Leave_Type;
		private String Leave_Date;
		private String Leave_StartDate;
		private String Leave_EndDate;
		/**
		 * An int field that is never set stays 0, which is not the read value 1.
		 */
		private int Leave_ReadStatus;

		public String getLeave_Date() {
			return Leave_Date;
		}

		public void setLeave_Date(String leave_Date) {
			Leave_Date = leave_Date;
		}

		public String getLeave_StartDate() {
			return Leave_StartDate;
		}

		public void setLeave_StartDate(String leave_StartDate) {
			Leave_StartDate = leave_StartDate;
		}

		public String getLeave_EndDate() {
			return Leave_EndDate;
		}

		public void setLeave_EndDate(String leave_EndDate) {
			Leave_EndDate = leave_EndDate;
		}

		public int getLeave_ReadStatus() {
			return Leave_ReadStatus;
		}

		public void setLeave_ReadStatus(int leave_ReadStatus) {
			Leave_ReadStatus = leave_ReadStatus;
		}
	}
}
