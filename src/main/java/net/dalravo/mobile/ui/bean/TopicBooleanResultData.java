/*
 * Carries a server reply whose payload is a single boolean, alongside the fields inherited from
 * ResultInfoData.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class TopicBooleanResultData extends ResultInfoData implements Serializable{

	/**
	 * Data : false
	 */

	private boolean Data;

	public boolean isData() {
		return Data;
	}

	public void setData(boolean data) {
		Data = data;
	}
}
