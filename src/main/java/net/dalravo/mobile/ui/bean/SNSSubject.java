/*
 * Holds a response with an error code, error text and one Subject record whose fields are all
 * strings, including the PKID, FKLeader and FKMainID identifiers.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

public class SNSSubject {

	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	public Subject subject;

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

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public static class Subject {

		/**
		 * Identifiers are strings, so an absent value is null rather than 0, and two ids are
		 * compared with equals.
		 */
		public String PKID;
		public String Logopreview;
		public String Summary;
		public String Cname;
		public String FKLeader;
		public String SubjectName;
		public String FKMainID;

		public String getCname() {
			return Cname;
		}

		public void setCname(String cname) {
			Cname = cname;
		}

		public String getFKLeader() {
			return FKLeader;
		}

		public void setFKLeader(String FKLeader) {
			this.FKLeader = FKLeader;
		}

		public String getFKMainID() {
			return FKMainID;
		}

		public void setFKMainID(String FKMainID) {
			this.FKMainID = FKMainID;
		}

		public String getLogopreview() {
			return Logopreview;
		}

		public void setLogopreview(String logopreview) {
			Logopreview = logopreview;
		}

		public String getPKID() {
			return PKID;
		}

		public void setPKID(String PKID) {
			this.PKID = PKID;
		}

		public String getSubjectName() {
			return SubjectName;
		}

		public void setSubjectName(String subjectName) {
			SubjectName = subjectName;
		}

		public String getSummary() {
			return Summary;
		}

		public void setSummary(String summary) {
			Summary = summary;
		}
	}
}
