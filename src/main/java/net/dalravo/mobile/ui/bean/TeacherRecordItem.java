/*
 * Holds one teacher's name with an enter time and a leave time, all kept as strings.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 一位老师的入园、离园时间
 */
public class TeacherRecordItem {

	private String TName;
	/**
	 * Both times are stored unparsed, so their format is whatever the caller supplies. Either may
	 * stay null, for example when no leave time was ever set.
	 */
	private String EnterTime;
	private String LeaveTime;

	public String getTName() {
		return TName;
	}

	public void setTName(String tName) {
		TName = tName;
	}

	public String getEnterTime() {
		return EnterTime;
	}

	public void setEnterTime(String enterTime) {
		EnterTime = enterTime;
	}

	public String getLeaveTime() {
		return LeaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		LeaveTime = leaveTime;
	}

}
