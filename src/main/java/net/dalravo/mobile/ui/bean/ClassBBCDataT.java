/*
 * Holds an error code and text, a list of ClassBBC rows with photo, video and growth-completion
 * values, a list of ClassBBCRecordCompleteCounts rows, and an edit count. getClassBBCDataList
 * packs three values into a ClassBBCDataList, which is an inner class and so also keeps a
 * reference to this object. The JSON keys ErrorCode and ErrorInfo map through Gson annotations,
 * and the rest bind by field name.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassBBCDataT {

	public ClassBBCDataT() {
		super();

	}

	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	public ArrayList<ClassBBC> classbbcrecords;
	public ArrayList<ClassBBCRecordCompleteCounts> completecounts;
	public int editcount;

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

	public ArrayList<ClassBBC> getClassbbcrecords() {
		return classbbcrecords;
	}

	public void setClassbbcrecords(ArrayList<ClassBBC> classbbcrecords) {
		this.classbbcrecords = classbbcrecords;
	}

	public ArrayList<ClassBBCRecordCompleteCounts> getCompletecounts() {
		return completecounts;
	}

	public void setCompletecounts(ArrayList<ClassBBCRecordCompleteCounts> completecounts) {
		this.completecounts = completecounts;
	}

	public int getEditcount() {
		return editcount;
	}

	public void setEditcount(int editcount) {
		this.editcount = editcount;
	}

	/**
	 * Builds its result only from the arguments, not from this object's fields. For example,
	 * passing a list of 5 rows, a list of 3 count rows and 2 gives a ClassBBCDataList holding
	 * those same two list objects and the value 2. Adding a row to either list later shows up in
	 * both holders.
	 */
	public ClassBBCDataList getClassBBCDataList(ArrayList<ClassBBC> classbbcrecords, ArrayList<ClassBBCRecordCompleteCounts> completecounts, int editcount) {
		ClassBBCDataList mClassBBCDataList = new ClassBBCDataList(classbbcrecords, completecounts, editcount);
		return mClassBBCDataList;
	}

	/**
	 * Non-static inner class, so it can only be created with an enclosing ClassBBCDataT, as
	 * getClassBBCDataList does with this.
	 */
	public class ClassBBCDataList {
		public ArrayList<ClassBBC> classbbcrecords;
		public ArrayList<ClassBBCRecordCompleteCounts> completecounts;
		public int editcount;

		public ClassBBCDataList(ArrayList<ClassBBC> classbbcrecords, ArrayList<ClassBBCRecordCompleteCounts> completecounts, int editcount) {
			// References are stored, not copies, so the caller and this holder share the lists.
			// Null arguments are kept as null.
			this.classbbcrecords = classbbcrecords;
			this.completecounts = completecounts;
			this.editcount = editcount;
		}

		public ArrayList<ClassBBC> getClassbbcrecords() {
			return classbbcrecords;
		}

		public void setClassbbcrecords(ArrayList<ClassBBC> classbbcrecords) {
			this.classbbcrecords = classbbcrecords;
		}

		public ArrayList<ClassBBCRecordCompleteCounts> getCompletecounts() {
			return completecounts;
		}

		public void setCompletecounts(ArrayList<ClassBBCRecordCompleteCounts> completecounts) {
			this.completecounts = completecounts;
		}

		public int getEditcount() {
			return editcount;
		}

		public void setEditcount(int editcount) {
			this.editcount = editcount;
		}

	}

	/**
	 * Differs from ClassBBCData.ClassBBC in its last three fields. The two are unrelated types and
	 * cannot be assigned to each other.
	 */
	public static class ClassBBC {

		public ClassBBC() {
			super();

		}

		public int PersonID;
		public String StuName;
		public String StuNum;
		public String Gradename;
		public int PhotoCount;
		public int VideoCount;
		/**
		 * Stored as a float exactly as set, with no range enforced here.
		 */
		public float GrowthCompletion;

		public int getPersonID() {

			return PersonID;
		}

		public void setPersonID(int personID) {
			PersonID = personID;
		}

		public String getStuName() {
			return StuName;
		}

		public void setStuName(String stuName) {
			StuName = stuName;
		}

		public String getStuNum() {
			return StuNum;
		}

		public void setStuNum(String stuNum) {
			StuNum = stuNum;
		}

		public String getGradename() {
			return Gradename;
		}

		public void setGradename(String gradename) {
			Gradename = gradename;
		}

		public int getPhotoCount() {
			return PhotoCount;
		}

		public void setPhotoCount(int photoCount) {
			PhotoCount = photoCount;
		}

		public int getVideoCount() {
			return VideoCount;
		}

		public void setVideoCount(int videoCount) {
			VideoCount = videoCount;
		}

		public float getGrowthCompletion() {
			return GrowthCompletion;
		}

		public void setGrowthCompletion(float growthCompletion) {
			GrowthCompletion = growthCompletion;
		}

	}

	public static class ClassBBCRecordCompleteCounts {

		public ClassBBCRecordCompleteCounts() {
			super();
		}

		public int Gcid;
		public int PageCount;
		public String Muid;
		/**
		 * Personid is spelled differently from ClassBBC.PersonID, and nothing in this class links
		 * a count row to a student row by this value.
		 */
		public int Personid;
		public String Puid;

		public int getGcid() {
			return Gcid;
		}

		public void setGcid(int gcid) {
			Gcid = gcid;
		}

		public int getPageCount() {
			return PageCount;
		}

		public void setPageCount(int pageCount) {
			PageCount = pageCount;
		}

		public String getMuid() {
			return Muid;
		}

		public void setMuid(String muid) {
			Muid = muid;
		}

		public int getPersonid() {
			return Personid;
		}

		public void setPersonid(int personid) {
			Personid = personid;
		}

		public String getPuid() {
			return Puid;
		}

		public void setPuid(String puid) {
			Puid = puid;
		}
	}

}
