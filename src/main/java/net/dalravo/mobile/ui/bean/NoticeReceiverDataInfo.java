/*
 * Holds notice receivers in two forms: noticeReceiverNameList as one inner list per group, and
 * connectNameList as a flat list of people. The fields are public, so the accessors are optional,
 * and nothing links the two lists.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

public class NoticeReceiverDataInfo {
	
	public ArrayList<ArrayList<NoticeReceiverInfo>> noticeReceiverNameList;	// 接收班级名称与阅读人姓名(按支次分类)
	public ArrayList<NoticeReceiverInfo> connectNameList;//人员
	
	public ArrayList<ArrayList<NoticeReceiverInfo>> getNoticeReceiverNameList() {
		return noticeReceiverNameList;
	}
	public void setNoticeReceiverNameList(
			ArrayList<ArrayList<NoticeReceiverInfo>> noticeReceiverNameList) {
		this.noticeReceiverNameList = noticeReceiverNameList;
	}
	public ArrayList<NoticeReceiverInfo> getConnectNameList() {
		return connectNameList;
	}
	public void setConnectNameList(ArrayList<NoticeReceiverInfo> connectNameList) {
		this.connectNameList = connectNameList;
	}
	
}
