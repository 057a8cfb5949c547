/*
 * Result envelope whose Data holds a single TopicTipInfo.
 */
package net.dalravo.mobile.model;

public class TopicTipInfoData extends ResultJsonData {

	private TopicTipInfo Data;

	public TopicTipInfo getData() {
		return Data;
	}

	public void setData(TopicTipInfo data) {
		Data = data;
	}

}
