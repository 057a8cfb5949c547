/*
 * Holds a response with an error code, error text and a list of PubCont entries, each with string
 * ids, a logo link, a summary and a name.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PubContData {

	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	public ArrayList<PubCont> pubcons;
	public static class PubCont {
		/**
		 * Ids are kept as strings, so two entries are matched with equals, not ==.
		 */
		public String PKID;
		public String FKUserID;
		public String LogoUrl;
		public String Summary;
		public String Cname;
		public String getPKID() {
			return PKID;
		}
		public void setPKID(String pKID) {
			PKID = pKID;
		}
		public String getFKUserID() {
			return FKUserID;
		}
		public void setFKUserID(String fKUserID) {
			FKUserID = fKUserID;
		}
		public String getLogoUrl() {
			return LogoUrl;
		}
		public void setLogoUrl(String logoUrl) {
			LogoUrl = logoUrl;
		}
		public String getSummary() {
			return Summary;
		}
		public void setSummary(String summary) {
			Summary = summary;
		}
		public String getCname() {
			return Cname;
		}
		public void setCname(String cname) {
			Cname = cname;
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

	public ArrayList<PubCont> getPubcons() {
		return pubcons;
	}

	public void setPubcons(ArrayList<PubCont> pubcons) {
		this.pubcons = pubcons;
	}
	
}
