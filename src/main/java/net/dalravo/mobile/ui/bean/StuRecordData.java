/*
 * Models a single-record response made of an error code and message, a system time string and one
 * nested StuRecord. Neither this class nor StuRecord implements Serializable, so instances cannot
 * go through Java serialization as they stand.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

public class StuRecordData {

	/**
	 * Has no annotation, so Gson binds it only to a JSON key spelled systime, all in lower case.
	 */
	public String systime;

	@SerializedName(value = "ErrorCode")
	public int errorCode;

	@SerializedName(value = "ErrorInfo")
	public String errorInfo;

	/**
	 * Stays null when the response has no record key.
	 */
	public StuRecord record;

	public static class StuRecord {
		/**
		 * InTime is kept as a raw string and is not parsed here, so its format is whatever the
		 * source sends.
		 */
		public String InTime;
		public boolean IsRecord;
		/**
		 * Gson fills this field only from a key spelled Persoid exactly as written.
		 */
		public int Persoid;
		public String Remark;
		public String SName;
		public String SNum;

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

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public StuRecord getRecord() {
		return record;
	}

	public void setRecord(StuRecord record) {
		this.record = record;
	}

}
