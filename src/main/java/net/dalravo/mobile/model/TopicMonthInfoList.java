/*
 * Holds the grouped monthly entries of a result with NextMonth and IsNext values; reading the
 * groups through getList sorts them in place by DateTime.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TopicMonthInfoList implements Serializable{
	

	public class SortDateTime implements Comparator
	{
		public int compare(Object arg0, Object arg1) {
			TopicMonthInfo s1 = (TopicMonthInfo) arg0;
			TopicMonthInfo s2 = (TopicMonthInfo) arg1;
			int flag = 0;
			String str1 = s1.getDateTime();
			String str2 = s2.getDateTime();
			if (str1 != null && str2 != null) {
				// Case-insensitive string order, which follows time order only for one fixed-width
				// format; a null on either side counts as equal.
				flag = str1.compareToIgnoreCase(str2);
			}
			return flag;
	}
	}
	
	String NextMonth;
	boolean IsNext;
	ArrayList<TopicMonthInfo> List;
	public String getNextMonth() {
		return NextMonth;
	}
	public void setNextMonth(String nextMonth) {
		NextMonth = nextMonth;
	}
	public boolean isIsNext() {
		return IsNext;
	}
	public void setIsNext(boolean isNext) {
		IsNext = isNext;
	}
	public ArrayList<TopicMonthInfo> getList() {
		// Sorts the stored list in place on every read; List must be set first, since sorting null
		// throws NullPointerException.
		Collections.sort(List, new SortDateTime());
		return List;
	}
	public void setList(ArrayList<TopicMonthInfo> list) {
		List = list;
	}
	
}
