/*
 * Carries a list of table rows on top of ResultInfoData's shared fields; each AddTopicTableInfo
 * row holds an id, a name, a full score and a maximum length, read and written through plain
 * getters and setters.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询表信息列表
 */
public class AddTopicTableInfoData extends ResultInfoData implements Serializable{
	
	/**
	 * Null until set; setData stores the given list itself, so later changes to that list show
	 * through getData.
	 */
	private ArrayList<AddTopicTableInfo> Data;

	
	public ArrayList<AddTopicTableInfo> getData() {
		return Data;
	}


	public void setData(ArrayList<AddTopicTableInfo> data) {
		Data = data;
	}


	public static  class AddTopicTableInfo implements Serializable{
		private String RowID;// 表格id
		private String RowName;// 表格名称
		private int TotalScore;// 满分
		private int MaxLength;
		
		public String getRowID() {
			return RowID;
		}
		public void setRowID(String rowID) {
			RowID = rowID;
		}
		public String getRowName() {
			return RowName;
		}
		public void setRowName(String rowName) {
			RowName = rowName;
		}
		public int getTotalScore() {
			return TotalScore;
		}
		public void setTotalScore(int totalScore) {
			TotalScore = totalScore;
		}
		public int getMaxLength() {
			return MaxLength;
		}
		public void setMaxLength(int maxLength) {
			MaxLength = maxLength;
		}
		
	}
	
}
