/*
 * Result for interest-class notices: the shared result fields come from DataResultInfo, and this
 * class adds a notice list and a total count.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 兴趣班接收的通知返回对象
 * 
 */
public class NoticeClassData extends DataResultInfo {

	private ArrayList<NoticeClassInfo> Data;
	/**
	 * This is set on its own, and nothing here keeps it equal to Data's size.
	 */
	private int totalcount;

	/**
	 * @return the data
	 */
	public ArrayList<NoticeClassInfo> getData() {
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<NoticeClassInfo> data) {
		Data = data;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}
}
