/*
 * Carries one TodayUserRecord together with an error code, a message and a top-level systime
 * string. The record repeats the fields of StudentCardRecordData's CardRecord, but keeps SNum as a
 * String and adds its own sysTime, a dayTime string and a double temps value. Neither class
 * implements Serializable.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

public class TodayUserRecordData {

	public static class TodayUserRecord {
		/**
		 * This record-level sysTime is a separate field from the outer systime. Because of its
		 * camel case, Gson fills it only from a key spelled sysTime inside the record.
		 */
		public String sysTime;
		public String InTime;
		public boolean IsRecord;
		public int Persoid;
		public String Remark;
		public String SName;
		public String SNum;
		public boolean IsLeave;
		public String LeaveTime;
		public int mood;
		public String dayTime;
		/**
		 * A double, so a value such as 36.6 is held only approximately. It is better formatted to
		 * fixed decimals for display than compared with ==.
		 */
		public double temps;

		public String getSysTime() {
			return sysTime;
		}

		public void setSysTime(String sysTime) {
			this.sysTime = sysTime;
		}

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

		public String getSNum() {
			return SNum;
		}

		public void setSNum(String sNum) {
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

		public String getDayTime() {
			return dayTime;
		}

		public void setDayTime(String dayTime) {
			this.dayTime = dayTime;
		}

		public double getTemps() {
			return temps;
		}

		public void setTemps(double temps) {
			this.temps = temps;
		}

	}

	@SerializedName(value = "ErrorCode")
	public int errorCode;
	@SerializedName(value = "ErrorInfo")
	public String errorInfo;
	/**
	 * Gson fills this from a lower-case systime key, but its accessors are named getSysTime and
	 * setSysTime, so bean tools see a property called sysTime.
	 */
	public String systime;

	public String getSysTime() {
		return systime;
	}

	public void setSysTime(String sysTime) {
		this.systime = sysTime;
	}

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

	/**
	 * Declared below the accessors but bound by Gson the same way, this stays null when the record
	 * key is absent.
	 */
	public TodayUserRecord record;

	public TodayUserRecord getRecord() {
		return record;
	}

	public void setRecord(TodayUserRecord record) {
		this.record = record;
	}

}
