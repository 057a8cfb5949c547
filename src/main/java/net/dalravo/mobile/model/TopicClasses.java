/*
 * Holds one class record as a plain bean: numeric ids, names, status flags, timestamps kept as
 * strings, and contact details. TopicClassesData carries a list of these, so each instance is one
 * element of such a result.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

public class TopicClasses implements Serializable{

	/**
	 * ClassID and GID are plain ints, so a value never set reads as 0 rather than null.
	 */
	private int ClassID;
	private int GID;

	private String ClassName;
	private String SName;
	private String EName;

	/**
	 * Status, IsDown and IsLocal are int flags rather than booleans, and default to 0 when never
	 * set.
	 */
	private int Status;
	private int IsDown;
	private int IsLocal;

	/**
	 * Both timestamps stay as the raw strings supplied; nothing here parses or checks their
	 * format.
	 */
	private String CreateTime;
	private String UpdateTime;
	/**
	 * ClassNum is a String while GradeNum is an int, so comparing the two needs a conversion
	 * first.
	 */
	private String ClassNum;
	private int GradeNum;
	/**
	 * The fields from here down start in lowercase, unlike those above, and their accessors follow
	 * that casing, as getBy_year shows.
	 */
	private String address;
	private String phone;
	private String tese;
	private String by_year;
	
	
	
	public String getBy_year() {
		return by_year;
	}

	public void setBy_year(String by_year) {
		this.by_year = by_year;
	}

	public int getClassID() {
		return ClassID;
	}

	public void setClassID(int classID) {
		ClassID = classID;
	}

	public int getGID() {
		return GID;
	}

	public void setGID(int gID) {
		GID = gID;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public String getSName() {
		return SName;
	}

	public void setSName(String sName) {
		SName = sName;
	}

	public String getEName() {
		return EName;
	}

	public void setEName(String eName) {
		EName = eName;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getIsDown() {
		return IsDown;
	}

	public void setIsDown(int isDown) {
		IsDown = isDown;
	}

	public int getIsLocal() {
		return IsLocal;
	}

	public void setIsLocal(int isLocal) {
		IsLocal = isLocal;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getClassNum() {
		return ClassNum;
	}

	public void setClassNum(String classNum) {
		ClassNum = classNum;
	}

	public int getGradeNum() {
		return GradeNum;
	}

	public void setGradeNum(int gradeNum) {
		GradeNum = gradeNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTese() {
		return tese;
	}

	public void setTese(String tese) {
		this.tese = tese;
	}




}
