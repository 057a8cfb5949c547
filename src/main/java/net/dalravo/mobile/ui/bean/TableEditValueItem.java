/*
 * Pairs a row name with an edit flag, and implements Serializable so the pair can be passed as one
 * object.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class TableEditValueItem implements Serializable{
	private String RowName;
	/**
	 * This is a Boolean wrapper, so getIsEdit returns null until the flag is set. Unboxing that
	 * null in a condition throws a NullPointerException.
	 */
	private Boolean isEdit;
	
	public String getRowName() {
		return RowName;
	}
	public void setRowName(String rowName) {
		RowName = rowName;
	}
	public Boolean getIsEdit() {
		return isEdit;
	}
	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}
	
}
