/*
 * Holds a list of Student entries plus an error code and message, which Gson fills from a response
 * whose list key is mobileitemstudents. Each Student pairs a name and a number string with a
 * Memberid string and an int PersonID.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StudentData {
	@SerializedName(value = "ErrorCode")
	public int errorCode;

	@SerializedName(value = "ErrorInfo")
	public String errorInfo;

	/**
	 * Stays null, not empty, when the key is missing from the response.
	 */
	public ArrayList<Student> mobileitemstudents;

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

	public ArrayList<Student> getMobileitemstudents() {
		return mobileitemstudents;
	}

	public void setMobileitemstudents(ArrayList<Student> mobileitemstudents) {
		this.mobileitemstudents = mobileitemstudents;
	}

	public static class Student {
		public String SName;
		public String SNum;
		public String Memberid;
		/**
		 * An absent PersonID key leaves this field at 0, which cannot be told apart from a real 0
		 * sent by the source.
		 */
		public int PersonID;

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

		public String getMemberid() {
			return Memberid;
		}

		public void setMemberid(String memberid) {
			Memberid = memberid;
		}

		public int getPersonID() {
			return PersonID;
		}

		public void setPersonID(int personID) {
			PersonID = personID;
		}
	}
}
