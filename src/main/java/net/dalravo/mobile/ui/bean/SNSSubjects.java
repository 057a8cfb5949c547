/*
 * Holds one response that carries an error code, an error message and a list of Subject entries,
 * in a shape Gson can fill from JSON. The outer object and each Subject implement Serializable,
 * and every field type here is serializable too, so a parsed result can pass whole through Java
 * serialization. Public fields and their matching accessors reach the same storage, so a write
 * through either path is seen by both.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SNSSubjects implements Serializable{
	/**
	 * The annotation binds the capitalised JSON key to this lower-case field; without it, Gson
	 * would match only a key spelled exactly like the field.
	 */
	@SerializedName(value="ErrorInfo")
	public String errorInfo;
	@SerializedName(value="ErrorCode")
	public int errorCode;
	/**
	 * Has no annotation, so it binds to a key spelled subjects. When that key is absent the field
	 * stays null rather than becoming an empty list, so a loop over it needs a null check first.
	 */
	public ArrayList<Subject> subjects;
	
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
	public ArrayList<Subject> getSubjects() {
		return subjects;
	}
	public void setSubjects(ArrayList<Subject> subjects) {
		this.subjects = subjects;
	}
	
	/**
	 * None of these fields carry a SerializedName, so each capitalised name must match its JSON
	 * key exactly, case included.
	 */
	public static class Subject implements Serializable{
		public String SubjectName;
		public String Cname; //班级名称
		public String FKLeader; //人员ID(教师Memberid)
		public String FKMainID; //Menuid
		public String Logopreview; //组群图标
		public String PKID; //组群ID
		public String Summary;
		public int ContentCount; //新内容数
		public int CommentCount; //评论数
		
		public String getCname() {
			return Cname;
		}
		public void setCname(String cname) {
			Cname = cname;
		}
		public String getFKLeader() {
			return FKLeader;
		}
		public void setFKLeader(String fKLeader) {
			FKLeader = fKLeader;
		}
		public String getFKMainID() {
			return FKMainID;
		}
		public void setFKMainID(String fKMainID) {
			FKMainID = fKMainID;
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
		public void setPKID(String pKID) {
			PKID = pKID;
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
		public int getCommentCount() {
			return CommentCount;
		}
		public void setCommentCount(int commentCount) {
			CommentCount = commentCount;
		}
		public int getContentCount() {
			return ContentCount;
		}
		public void setContentCount(int contentCount) {
			ContentCount = contentCount;
		}
		
	}

}
