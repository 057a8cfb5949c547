/*
 * Groups the TopicListInfo entries under one DateTime value; TopicMonthInfoList sorts these groups
 * by DateTime, and List stays null until setList is called.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicMonthInfo implements Serializable {

	public TopicMonthInfo() {
		
	}
	private String DateTime;
	private ArrayList<TopicListInfo> List;

	
	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	public ArrayList<TopicListInfo> getList() {
		return List;
	}

	public void setList(ArrayList<TopicListInfo> list) {
		List = list;
	}

	}
