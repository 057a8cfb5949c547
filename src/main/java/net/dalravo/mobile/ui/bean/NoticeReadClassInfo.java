/*
 * Groups reader names by class: studentNameList holds one inner list of names per group, and
 * classNames holds the class entries. Callers pair the two by index, and nothing here checks that
 * their lengths match.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

public class NoticeReadClassInfo {
	public ArrayList<ArrayList<NoticeReadNameInfo>> studentNameList; // 接收班级名称与阅读人姓名(按支次分类)
	public ArrayList<NoticeUnReadInfoItem> classNames;	// 班级名称
	public ArrayList<ArrayList<NoticeReadNameInfo>> getStudentNameList() {
		return studentNameList;
	}
	public void setStudentNameList(
			ArrayList<ArrayList<NoticeReadNameInfo>> studentNameList) {
		this.studentNameList = studentNameList;
	}
	/**
	 * @return the classNames
	 */
	public ArrayList<NoticeUnReadInfoItem> getClassNames() {
		return classNames;
	}
	/**
	 * @param classNames the classNames to set
	 */
	public void setClassNames(ArrayList<NoticeUnReadInfoItem> classNames) {
		this.classNames = classNames;
	}
	
	
	
}
