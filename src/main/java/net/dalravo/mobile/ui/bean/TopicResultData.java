/*
 * Carries a server reply whose payload is a text message, alongside the fields inherited from
 * ResultInfoData.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class TopicResultData extends ResultInfoData implements Serializable{

	/**
	 * Data : 新建一个集体目标评价成功
	 */

	private String Data;

	public String getData() {
		return Data;
	}

	public void setData(String Data) {
		this.Data = Data;
	}
}
