/*
 * Carries a list of CardRecord entries together with an error code, error text and three sign
 * counts, in a Serializable form. The ErrorCode and ErrorInfo annotations let Gson bind those JSON
 * keys to the lower-case fields, while every other field is bound under its own Java name. The
 * three counts are stored as given and never derived from the list, so they can disagree with its
 * size.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CardRecordData implements Serializable{

    @SerializedName("ErrorCode")
    public int errorCode;
    @SerializedName("ErrorInfo")
    public String errorInfo;
    /**
     * Java serialization of this object also writes every element of this list, which is why
     * CardRecord implements Serializable too. An element that could not be serialized would make
     * writeObject throw NotSerializableException.
     */
    public ArrayList<CardRecord> cardrecords;
    public int signAllNumber;
    public int signInNumber;
    public int signExitNumber;
    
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
	public ArrayList<CardRecord> getCardrecords() {
		return cardrecords;
	}
	public void setCardrecords(ArrayList<CardRecord> cardrecords) {
		this.cardrecords = cardrecords;
	}
	public int getSignAllNumber() {
		return signAllNumber;
	}
	public void setSignAllNumber(int signAllNumber) {
		this.signAllNumber = signAllNumber;
	}
	public int getSignInNumber() {
		return signInNumber;
	}
	public void setSignInNumber(int signInNumber) {
		this.signInNumber = signInNumber;
	}
	public int getSignExitNumber() {
		return signExitNumber;
	}
	public void setSignExitNumber(int signExitNumber) {
		this.signExitNumber = signExitNumber;
	}

	public static class CardRecord implements Serializable{
		public String InTime;
		public boolean IsRecord;
		public int Persoid;
		public String Remark;
		public String SName;
		public String SNum;
		public boolean IsLeave;
		public String LeaveTime;

		/**
		 * Unlike the capitalised fields above, mood is lower-case, so Gson binds it under the key
		 * mood. It stays 0 when absent.
		 */
		public int mood;

		public int getMood() {
			return mood;
		}

		public void setMood(int mood) {
			this.mood = mood;
		}

		public String getInTime() {
			return InTime;
		}

		public void setInTime(String inTime) {
			InTime = inTime;
		}

		/**
		 * The getter is named isIsRecord because the boolean field itself is called IsRecord.
		 */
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
	}
}
