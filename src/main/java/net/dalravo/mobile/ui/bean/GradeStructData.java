/*
 * Holds the grade structure: an error code and a list of grades, each with a display name and an
 * int value.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 年级结构
 */
public class GradeStructData {

	/**
	 * This class does not extend DataResultInfo, so it declares its own errorCode, which Gson
	 * fills from the key ErrorCode.
	 */
	@SerializedName("ErrorCode")
	public int errorCode;
	/**
	 * null until set, so iterating it before a value arrives throws NullPointerException.
	 */
	public ArrayList<GradeStructItem> gradeStructs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ArrayList<GradeStructItem> getGradeStructs() {
		return gradeStructs;
	}

	public void setGradeStructs(ArrayList<GradeStructItem> gradeStructs) {
		this.gradeStructs = gradeStructs;
	}

	/**
	 * 年级：名称（如“毕业班”）及年级号（对应 Clazz.gradenum）
	 */
	public static class GradeStructItem {

		public String name;
		public int value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
	}
}
