/*
 * Carries one card record together with an error code and message. It has the same shape as
 * StuRecordData, but the record adds leave fields and a mood value, and it keeps SNum as an int.
 * The outer class and CardRecord both implement Serializable. The record sits in the cardrecord
 * field, so the JSON must use that lower-case key for it to be filled.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentCardRecordData implements Serializable {
	public static class CardRecord implements Serializable {
		public String InTime;
		public boolean IsRecord;
		public int Persoid;
		public String Remark;
		public String SName;
		/**
		 * SNum is an int here, while StuRecordData and StudentData keep it as a String. A JSON
		 * value that is not a whole number makes Gson fail the parse.
		 */
		public int SNum;
		/**
		 * IsLeave and LeaveTime are separate fields, and nothing here keeps them consistent, so a
		 * record may hold one without the other.
		 */
		public boolean IsLeave;
		public String LeaveTime;
		public int mood;

		public String getInTime() {
			return InTime;
		}

		public void setInTime(String inTime) {
			InTime = inTime;
		}

		public boolean isIsRecord() {
			return IsRecord;
		}

		public void setIsRecord(boolean isRecord) {
			IsRecord = isRecord;
		}

		public int getPersoid() {
			return Persoid;
		}

		public void setPersoid(int persoid) {
			Persoid = persoid;
		}

		public String getRemark() {
			return Remark;
		}

		public void setRemark(String remark) {
			Remark = remark;
		}

		public String getSName() {
			return SName;
		}

		public void setSName(String sName) {
			SName = sName;
		}

		public int getSNum() {
			return SNum;
		}

		public void setSNum(int sNum) {
			SNum = sNum;
		}

		public boolean isIsLeave() {
			return IsLeave;
		}

		public void setIsLeave(boolean isLeave) {
			IsLeave = isLeave;
		}

		public String getLeaveTime() {
			return LeaveTime;
		}

		public void setLeaveTime(String leaveTime) {
			LeaveTime = leaveTime;
		}

		public int getMood() {
			return mood;
		}

		public void setMood(int mood) {
			this.mood = mood;
		}
	}

	@SerializedName(value = "ErrorInfo")
	public String errorInfo;

	@SerializedName(value = "ErrorCode")
	public int errorCode;

	/**
	 * Stays null when the response lacks the cardrecord key.
	 */
	public CardRecord cardrecord;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public CardRecord getCardrecord() {
		return cardrecord;
	}

	public void setCardrecord(CardRecord cardrecord) {
		this.cardrecord = cardrecord;
	}
}
