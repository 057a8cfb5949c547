/*
 * Result envelope whose Data holds one TopicMonthInfoList of grouped monthly entries.
 */
package net.dalravo.mobile.model;

/**
 * 包含月度专题列表的结果数据
 * 
 *
 */
public class TopicMonthInfoData extends ResultJsonData {

	private TopicMonthInfoList Data;

	public TopicMonthInfoList getData() {
		return Data;
	}

	public void setData(TopicMonthInfoList data) {
		Data = data;
	}
	

	
	
}
