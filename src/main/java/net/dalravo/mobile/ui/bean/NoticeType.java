package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 通知类别对象
 * 
 * 
 */
public class NoticeType implements Serializable {

	/**
	 * Field names TypeID and TypeValue are the JSON keys. It is Serializable so it can be passed
	 * between screens.
	 */
	public int TypeID;// 类别ID
	public String TypeValue;// 类别内容

	/**
	 * @return the typeID
	 */
	public int getTypeID() {
		return TypeID;
	}

	/**
	 * @param typeID
	 *            the typeID to set
	 */
	public void setTypeID(int typeID) {
		TypeID = typeID;
	}

	/**
	 * @return the typeValue
	 */
	public String getTypeValue() {
		return TypeValue;
	}

	/**
	 * @param typeValue
	 *            the typeValue to set
	 */
	public void setTypeValue(String typeValue) {
		TypeValue = typeValue;
	}

}
