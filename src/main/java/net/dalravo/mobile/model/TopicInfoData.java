/*
 * Result envelope whose Data is a list of TopicInfo, starting empty rather than null until setData
 * replaces it.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicInfoData extends ResultJsonData implements Serializable {

	private ArrayList<TopicInfo> Data = new ArrayList<TopicInfo>();

	public ArrayList<TopicInfo> getData() {
		return Data;
	}

	public void setData(ArrayList<TopicInfo> data) {
		Data = data;
	}

}
