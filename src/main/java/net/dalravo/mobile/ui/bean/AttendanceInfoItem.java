/*
 * Stores one day's attendance summary in public fields, each also reachable through a getter and
 * setter, along with a list of AbsenceClassItem entries for that day.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

public class AttendanceInfoItem {
	
	public int totalNum;
	public String dayTime;
	/**
	 * The count is kept as text, not a number, so it has to be parsed before any arithmetic.
	 */
	public String absenceCount;
	public ArrayList<AbsenceClassItem> absenceClassItems;
	/**
	 * Starts false on every new item. The accessor pair isAdd and setAdd reads and writes this
	 * same field.
	 */
	public boolean isAdd = false;
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public String getDayTime() {
		return dayTime;
	}
	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}
	public String getAbsenceCount() {
		return absenceCount;
	}
	public void setAbsenceCount(String absenceCount) {
		this.absenceCount = absenceCount;
	}
	public ArrayList<AbsenceClassItem> getAbsenceClassItems() {
		return absenceClassItems;
	}
	public void setAbsenceClassItems(ArrayList<AbsenceClassItem> absenceClassItems) {
		this.absenceClassItems = absenceClassItems;
	}
	public boolean isAdd() {
		return isAdd;
	}
	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
	
}
