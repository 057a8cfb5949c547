/*
 * Models one contacts response decoded with Gson: an error code and message, one SelfGardenInfo
 * and a list of TeacherList. Data nests in two trees: SelfGardenInfo pairs a TeacherList with its
 * ClassStudentInfo list, each class holding StudentInfoItem entries, while every TeacherList holds
 * DepartmentInfoItem entries that in turn hold TeacherInfoItem entries. All types here are
 * Serializable with only String, int or list fields, so a decoded tree can also travel whole
 * through Java serialization. The classes only store values; counts, ids and nesting are never
 * checked against each other.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsInfoData implements Serializable {
	/**
	 * Gson binds the JSON key ErrorCode to this lower-case field; without the annotation, the
	 * default naming policy would look for a key named errorCode instead.
	 */
	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	/**
	 * Unannotated, so its JSON key follows Gson's naming policy, by default the field name
	 * selfginfo itself; a response lacking that key leaves this null.
	 */
	public SelfGardenInfo selfginfo;
	/**
	 * A missing or null key leaves this list null rather than empty, so callers must check before
	 * iterating.
	 */
	public ArrayList<TeacherList> childginfo;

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

	public SelfGardenInfo getSelfginfo() {
		return selfginfo;
	}

	public void setSelfginfo(SelfGardenInfo selfginfo) {
		this.selfginfo = selfginfo;
	}

	public ArrayList<TeacherList> getChildginfo() {
		return childginfo;
	}

	public void setChildginfo(ArrayList<TeacherList> childginfo) {
		this.childginfo = childginfo;
	}

	/**
	 * Used in two places: as SelfGardenInfo.ginfo and as each element of childginfo, so both trees
	 * share one node shape.
	 */
	public static class TeacherList implements Serializable {
		public String GardenName;
		public int GardenID;
		public int Parent;
		public ArrayList<DepartmentInfoItem> childDepart;

		public String getGardenName() {
			return GardenName;
		}

		public void setGardenName(String gardenName) {
			GardenName = gardenName;
		}

		public int getGardenID() {
			return GardenID;
		}

		public void setGardenID(int gardenID) {
			GardenID = gardenID;
		}

		public int getParent() {
			return Parent;
		}

		public void setParent(int parent) {
			Parent = parent;
		}

		public ArrayList<DepartmentInfoItem> getChildDepart() {
			return childDepart;
		}

		public void setChildDepart(ArrayList<DepartmentInfoItem> childDepart) {
			this.childDepart = childDepart;
		}

	}

	/**
	 * Groups a single TeacherList with the ClassStudentInfo entries that sit beside it in the
	 * response.
	 */
	public static class SelfGardenInfo implements Serializable {
		public TeacherList ginfo;
		public ArrayList<ClassStudentInfo> classes;

		public TeacherList getGinfo() {
			return ginfo;
		}

		public void setGinfo(TeacherList ginfo) {
			this.ginfo = ginfo;
		}

		public ArrayList<ClassStudentInfo> getClasses() {
			return classes;
		}

		public void setClasses(ArrayList<ClassStudentInfo> classes) {
			this.classes = classes;
		}

	}

	public static class ClassStudentInfo implements Serializable {
		public String ClassName;
		public int ClassID;
		/**
		 * A stored count taken from the data, not students.size(); nothing here keeps the two
		 * equal.
		 */
		public int SCount;
		public ArrayList<StudentInfoItem> students;

		public String getClassName() {
			return ClassName;
		}

		public void setClassName(String className) {
			ClassName = className;
		}

		public int getClassID() {
			return ClassID;
		}

		public void setClassID(int classID) {
			ClassID = classID;
		}

		public int getSCount() {
			return SCount;
		}

		public void setSCount(int SCount) {
			this.SCount = SCount;
		}

		public ArrayList<StudentInfoItem> getStudents() {
			return students;
		}

		public void setStudents(ArrayList<StudentInfoItem> students) {
			this.students = students;
		}
	}

	/**
	 * Leaf of the class tree; its ClassID is a separate value from the owning ClassStudentInfo's
	 * ClassID and is never compared with it.
	 */
	public static class StudentInfoItem implements Serializable {
		public String SName;
		public String SNum;
		public String Memberid;

		public int PersonID;
		public int ClassID;
		public String Logo;

		public String getSName() {
			return SName;
		}

		public void setSName(String SName) {
			this.SName = SName;
		}

		public String getSNum() {
			return SNum;
		}

		public void setSNum(String SNum) {
			this.SNum = SNum;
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

	public static class DepartmentInfoItem implements Serializable {
		public String DepartmentName;
		public int DepartmentID;
		/**
		 * Like SCount, a stored count that may differ from teachers.size().
		 */
		public int TCount;
		public ArrayList<TeacherInfoItem> teachers;

		public String getDepartmentName() {
			return DepartmentName;
		}

		public void setDepartmentName(String departmentName) {
			DepartmentName = departmentName;
		}

		public int getDepartmentID() {
			return DepartmentID;
		}

		public void setDepartmentID(int departmentID) {
			DepartmentID = departmentID;
		}

		public int getTCount() {
			return TCount;
		}

		public void setTCount(int TCount) {
			this.TCount = TCount;
		}

		public ArrayList<TeacherInfoItem> getTeachers() {
			return teachers;
		}

		public void setTeachers(ArrayList<TeacherInfoItem> teachers) {
			this.teachers = teachers;
		}

	}

	/**
	 * Leaf of the department tree; it repeats DepartmentName and DepartmentID as its own fields,
	 * which nothing here keeps in step with the enclosing DepartmentInfoItem.
	 */
	public static class TeacherInfoItem implements Serializable {
		public String TName;
		public String TPos;
		public String TMobile;

		public int Userid;
		public String ClassName;
		public String Logo;
		public String DepartmentName;
		public int DepartmentID;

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

		public int getDepartmentID() {
			return DepartmentID;
		}

		public void setDepartmentID(int departmentID) {
			DepartmentID = departmentID;
		}

	}

}
