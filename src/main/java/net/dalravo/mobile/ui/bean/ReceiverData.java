/*
 * Holds a response with an error code, error text and two independent lists, students and
 * teachers. Entries in each list are static nested types whose public fields are named after the
 * response keys. Student and Teacher share no type, so code that shows both lists must handle each
 * one separately.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReceiverData {

	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	/**
	 * These annotations repeat the field names, so they change nothing under Gson's default
	 * naming. A missing key leaves the list null rather than empty, so callers check for null
	 * before iterating.
	 */
	@SerializedName("students")
	public ArrayList<Student> students;
	@SerializedName("teachers")
	public ArrayList<Teacher> teachers;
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
	public ArrayList<Student> getStudents() {
		return students;
	}
	public void setStudents(ArrayList<Student> students) {
		this.students = students;
	}
	public ArrayList<Teacher> getTeachers() {
		return teachers;
	}
	public void setTeachers(ArrayList<Teacher> teachers) {
		this.teachers = teachers;
	}
	
	public static class Student {
		public String SName;
		public String SNum;
		public String Memberid;
		/**
		 * PersonID and ClassID are ints while SNum and Memberid are strings, so ids from the two
		 * groups are compared in different ways.
		 */
		public int PersonID;
		public int ClassID;
		public String Logo;
		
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
		public int getClassID() {
			return ClassID;
		}
		public void setClassID(int classID) {
			ClassID = classID;
		}
		public String getLogo() {
			return Logo;
		}
		public void setLogo(String logo) {
			Logo = logo;
		}
		
		
	}
	
/**
 * Also a static nested class of ReceiverData despite its indentation, so it is built as new
 * ReceiverData.Teacher() without an outer instance.
 */
public static class Teacher {
	public String TName;
	public String TPos;
	/**
	 * The field and its accessors keep this exact spelling; Gson reads the key by field name, so
	 * renaming the field breaks the mapping.
	 */
	public String TNTPosame;
	public String TMobile;
	public int Userid;
	public String ClassName;
	public String Logo;
	public String DepartmentName;
	public int DepartmentID;
	
	public int getDepartmentID() {
		return DepartmentID;
	}
	public void setDepartmentID(int departmentID) {
		DepartmentID = departmentID;
	}
	public String getTName() {
		return TName;
	}
	public void setTName(String tName) {
		TName = tName;
	}
	public String getTPos() {
		return TPos;
	}
	public void setTPos(String tPos) {
		TPos = tPos;
	}
	public String getTNTPosame() {
		return TNTPosame;
	}
	public void setTNTPosame(String tNTPosame) {
		TNTPosame = tNTPosame;
	}
	public String getTMobile() {
		return TMobile;
	}
	public void setTMobile(String tMobile) {
		TMobile = tMobile;
	}
	public int getUserid() {
		return Userid;
	}
	public void setUserid(int userid) {
		Userid = userid;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	
	}
}
