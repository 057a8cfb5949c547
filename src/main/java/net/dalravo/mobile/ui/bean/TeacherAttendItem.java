/*
 * Groups a day string with a list of TeacherAttendItemDepart entries; it is a plain holder with no
 * Gson annotations and no Serializable marker.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

public class TeacherAttendItem {

	private String dayTime;
	/**
	 * Stays null until setTeacherDepartList is called.
	 */
	private ArrayList<TeacherAttendItemDepart> teacherDepartList;
	

	public String getDayTime() {
		return dayTime;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}

	public ArrayList<TeacherAttendItemDepart> getTeacherDepartList() {
		return teacherDepartList;
	}

	public void setTeacherDepartList(
			ArrayList<TeacherAttendItemDepart> teacherDepartList) {
		this.teacherDepartList = teacherDepartList;
	}
	
	
	
}
