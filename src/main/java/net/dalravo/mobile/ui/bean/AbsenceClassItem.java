/*
 * Plain data holder, with a getter and setter per field, for one class's absence record: the class
 * name, classTotalSudetnCount for the class size, count, and the names of the absent students in
 * one string.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 某班的缺勤情况（AttendanceInfoItem 中的一项）
 */
public class AbsenceClassItem {

	public String className;
	public int classTotalSudetnCount;
	public int count;
	/**
	 * 缺勤学生姓名，以“、”分隔
	 */
	public String studentName;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getClassTotalSudetnCount() {
		return classTotalSudetnCount;
	}

	public void setClassTotalSudetnCount(int classTotalSudetnCount) {
		this.classTotalSudetnCount = classTotalSudetnCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

}
