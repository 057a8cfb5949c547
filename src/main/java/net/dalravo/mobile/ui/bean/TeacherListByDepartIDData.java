/*
 * Holds a teacher list response: an int error code and message, plus a list of
 * TeacherListByDepartID entries. Gson fills the outer error fields through SerializedName and
 * every other field by its exact Java name. That mixes lower-case keys such as departmentid with
 * capitalised ones such as DepartName. Each nested field is declared just above its getter and
 * setter, and all fields are public, so code may use either the field or the accessor with the
 * same effect. Both classes implement Serializable.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherListByDepartIDData implements Serializable{
	@SerializedName(value="ErrorCode")
	public int errorCode;
	
	@SerializedName(value="ErrorInfo")
	public String errorInfo;
	
	/**
	 * Stays null when the response lacks the teacherlist key. Gson keeps the entries in the order
	 * they had in the JSON array.
	 */
	public ArrayList<TeacherListByDepartID> teacherlist;
	
	public static class TeacherListByDepartID implements Serializable{
		/**
		 * An absent int key such as Tid, level or status leaves the field at 0, and an absent
		 * string key leaves null; no defaults are set here.
		 */
		public int Tid;
		public int getTid() {
			return Tid;
		}
		public void setTid(int tid) {
			Tid = tid;
		}
		public int level;
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public String job;
		public String getJob() {
			return job;
		}
		public void setJob(String job) {
			this.job = job;
		}
		public String joinin;
		public String getJoinin() {
			return joinin;
		}
		public void setJoinin(String joinin) {
			this.joinin = joinin;
		}
		public String jobdate;
		public String getJobdate() {
			return jobdate;
		}
		public void setJobdate(String jobdate) {
			this.jobdate = jobdate;
		}
		public String course;
		public String getCourse() {
			return course;
		}
		public void setCourse(String course) {
			this.course = course;
		}
		public int classid;
		public int getClassid() {
			return classid;
		}
		public void setClassid(int classid) {
			this.classid = classid;
		}
		public String descs;
		public String getDescs() {
			return descs;
		}
		public void setDescs(String descs) {
			this.descs = descs;
		}
		public String memberid;
		public String getMemberid() {
			return memberid;
		}
		public void setMemberid(String memberid) {
			this.memberid = memberid;
		}
		public int departmentid;
		public int getDepartmentid() {
			return departmentid;
		}
		public void setDepartmentid(int departmentid) {
			this.departmentid = departmentid;
		}
		public int status;
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public int gardenid;
		public int getGardenid() {
			return gardenid;
		}
		public void setGardenid(int gardenid) {
			this.gardenid = gardenid;
		}
		/**
		 * isadviser is an int, not a boolean, so a JSON true or false in this key makes the parse
		 * fail.
		 */
		public int isadviser;
		public int getIsadviser() {
			return isadviser;
		}
		public void setIsadviser(int isadviser) {
			this.isadviser = isadviser;
		}
		public int personid;
		public int getPersonid() {
			return personid;
		}
		public void setPersonid(int personid) {
			this.personid = personid;
		}
		public String updatetime;
		public String getUpdatetime() {
			return updatetime;
		}
		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}
		/**
		 * Email's getter and setter sit above the Email field, which Java allows because a method
		 * may use a field declared later in the class.
		 */
		public String DepartName;
		public String getEmail() {
			return Email;
		}
		public void setEmail(String email) {
			Email = email;
		}
		public String Email;
		public String getDepartName() {
			return DepartName;
		}
		public void setDepartName(String departName) {
			DepartName = departName;
		}
		public String Cname;
		public String getCname() {
			return Cname;
		}
		public void setCname(String cname) {
			Cname = cname;
		}
		public String Name;
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String ClassName;
		public String getClassName() {
			return ClassName;
		}
		public void setClassName(String className) {
			ClassName = className;
		}
		public String Mobile;
		public String getMobile() {
			return Mobile;
		}
		public void setMobile(String mobile) {
			Mobile = mobile;
		}
		public String Gender;
		public String getGender() {
			return Gender;
		}
		public void setGender(String gender) {
			Gender = gender;
		}
		public String CardNum;
		public String getCardNum() {
			return CardNum;
		}
		public void setCardNum(String cardNum) {
			CardNum = cardNum;
		}
		/**
		 * Unlike the outer errorCode, this one is a String with no SerializedName. It binds to a
		 * key spelled ErrorCode inside each list entry, and a numeric value there arrives as its
		 * text.
		 */
		public String ErrorCode;
		public String getErrorCode() {
			return ErrorCode;
		}
		public void setErrorCode(String errorCode) {
			ErrorCode = errorCode;
		}
	}

	

	/**
	 * These accessors read the outer int errorCode, not the String ErrorCode held by each list
	 * entry.
	 */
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

	public ArrayList<TeacherListByDepartID> getTeacherlist() {
		return teacherlist;
	}

	public void setTeacherlist(ArrayList<TeacherListByDepartID> teacherlist) {
		this.teacherlist = teacherlist;
	}
}
