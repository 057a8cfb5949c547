/*
 * Groups one department's name, a teacher count and the list of teacher records.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 某部门老师的考勤
 */
public class TeacherAttendItemDepart {

	private String departName;
	/**
	 * teacherNum is stored on its own. Nothing here ties it to the size of teacherRecordList, so
	 * the two can differ.
	 */
	private int teacherNum;
	/**
	 * Null until set. The getter returns this same list rather than a copy.
	 */
	private ArrayList<TeacherRecordItem> teacherRecordList;

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public int getTeacherNum() {
		return teacherNum;
	}

	public void setTeacherNum(int teacherNum) {
		this.teacherNum = teacherNum;
	}

	public ArrayList<TeacherRecordItem> getTeacherRecordList() {
		return teacherRecordList;
	}

	public void setTeacherRecordList(ArrayList<TeacherRecordItem> teacherRecordList) {
		this.teacherRecordList = teacherRecordList;
	}

}
