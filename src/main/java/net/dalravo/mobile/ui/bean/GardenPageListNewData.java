/*
 * Models a Gson-decoded page-list response: an error code and message plus a list of
 * GardenPageListNew entries, each a flat record of nine strings and one int. Only the two error
 * fields are renamed by annotation; every other field is matched through Gson's naming policy, by
 * default its own lower-case name.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GardenPageListNewData implements Serializable {
	/**
	 * The annotation binds the capitalised JSON key ErrorCode to this field; ErrorInfo below works
	 * the same way.
	 */
	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	/**
	 * Null when the key is absent, not an empty list.
	 */
	public ArrayList<GardenPageListNew> pagelist;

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

	public ArrayList<GardenPageListNew> getPagelist() {
		return pagelist;
	}

	public void setPagelist(ArrayList<GardenPageListNew> pagelist) {
		this.pagelist = pagelist;
	}

	public static class GardenPageListNew implements Serializable {
		public String pname;
		public String background;
		public String attribute;
		/**
		 * The only int in the entry; Gson fails to decode a non-numeric value here, and nothing in
		 * this class orders pagelist by it.
		 */
		public int psort;
		public String guid;
		public String listname;
		public String month;
		public String intime;
		public String pagexml;
		public String bgfile;

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public String getPname() {
			return pname;
		}

		public void setPname(String pname) {
			this.pname = pname;
		}

		public String getListname() {
			return listname;
		}

		public void setListname(String listname) {
			this.listname = listname;
		}

		public int getPsort() {
			return psort;
		}

		public void setPsort(int psort) {
			this.psort = psort;
		}

		public String getAttribute() {
			return attribute;
		}

		public void setAttribute(String attribute) {
			this.attribute = attribute;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public String getIntime() {
			return intime;
		}

		public void setIntime(String intime) {
			this.intime = intime;
		}

		public String getPagexml() {
			return pagexml;
		}

		public void setPagexml(String pagexml) {
			this.pagexml = pagexml;
		}

		public String getBgfile() {
			return bgfile;
		}

		public void setBgfile(String bgfile) {
			this.bgfile = bgfile;
		}

		public String getBackground() {
			return background;
		}

		public void setBackground(String background) {
			this.background = background;
		}
	}

}
