/*
 * Result envelope whose Data is a list of TopicGrade records, null until set.
 */
package net.dalravo.mobile.model;

import java.util.ArrayList;

public class TopicGradeData extends ResultJsonData {

	
	private ArrayList<TopicGrade> Data;

	public ArrayList<TopicGrade> getData() {
		return Data;
	}

	public void setData(ArrayList<TopicGrade> data) {
		Data = data;
	}
	
	
}
