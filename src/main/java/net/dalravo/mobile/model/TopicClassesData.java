/*
 * Result envelope whose Data is the list of TopicClasses records, null until set.
 */
package net.dalravo.mobile.model;

import java.util.ArrayList;

public class TopicClassesData extends ResultJsonData {

	private ArrayList<TopicClasses> Data;

	public ArrayList<TopicClasses> getData() {
		return Data;
	}

	public void setData(ArrayList<TopicClasses> data) {
		Data = data;
	}


	
	
}
