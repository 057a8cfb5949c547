/*
 * Adds a date string and a list of TeacherRecordItem entries to the fields that DataResultInfo
 * already carries.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

public class TeacherRecordsData extends DataResultInfo {

	private String Date;
	/**
	 * Stays null until setRecords runs or a parser fills it.
	 */
	private ArrayList<TeacherRecordItem> records;
	
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public ArrayList<TeacherRecordItem> getRecords() {
		return records;
	}
	public void setRecords(ArrayList<TeacherRecordItem> records) {
		this.records = records;
	}
	
	
}
