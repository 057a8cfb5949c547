/*
 * Reply for a page of subjects: an error code and message under the capitalized keys ErrorCode and
 * ErrorInfo, plus a list of PageSubject entries. Each PageSubject mixes values read from the reply
 * with two client-side fields, pageSubjectPosition and isShowWarm. Only the nested class is
 * Serializable, so single subjects can be passed by Java serialization but the page object itself
 * cannot.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PageSubjectData {


    @SerializedName("ErrorCode")
	public int errorCode;
    @SerializedName("ErrorInfo")
	public String errorInfo;
    /**
     * This stays null when the reply has no subjects key, so check it before iterating.
     */
    public ArrayList<PageSubject> subjects;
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
	public ArrayList<PageSubject> getSubjects() {
		return subjects;
	}
	public void setSubjects(ArrayList<PageSubject> subjects) {
		this.subjects = subjects;
	}

	/**
	 * It is static, so it has an implicit no-arg constructor that reflection-based deserializers
	 * can call without an outer instance.
	 */
	public static class PageSubject implements Serializable{


		public String PKID;                // 主键ID:String
		public String SubjectName;     // 班级名称:String
		public String Logopreview;    // 班级头像:String
		public String Summary;            // 班级简介:String
		public String FKMainID;        // 园所ID:String
		public String FKLeader;        // 班级主负责人ID:String
		public String Cname;            // 班级名称:String
		public int Filesize;            // 手工技能:int
		public int CommentCount;    // 总评论数:int
		public String LongTime;        // 入园时长:String
		public int ContentCount;        // 总发布数:int
		public String CreateTime;        // 创建时间:String
		/**
		 * This is not among the documented reply fields. As an int it reads 0 until it is set, so
		 * position 0 and an unset position look the same.
		 */
		public int pageSubjectPosition;
		/**
		 * The initializer runs only when the object is built through its constructor, as Gson does
		 * when a no-arg constructor exists. The value then stays true unless the input has an
		 * isShowWarm key.
		 */
		public boolean isShowWarm = true;// 是否显示提醒感谢老师评价
		
		/**
		 * UpdateTime and CreateTime are kept as raw strings, and no parsing or ordering is done
		 * here.
		 */
		public String UpdateTime;		  // 修改主题发布时间
		public String ContentSummary;	// 广播主题内容发布概括

		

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

		public String getLogopreview() {
			return Logopreview;
		}

		public void setLogopreview(String logopreview) {
			Logopreview = logopreview;
		}

		public String getSummary() {
			return Summary;
		}

		public void setSummary(String summary) {
			Summary = summary;
		}

		public String getFKMainID() {
			return FKMainID;
		}

		public void setFKMainID(String fKMainID) {
			FKMainID = fKMainID;
		}

		public String getFKLeader() {
			return FKLeader;
		}

		public void setFKLeader(String fKLeader) {
			FKLeader = fKLeader;
		}

		public String getCname() {
			return Cname;
		}

		public void setCname(String cname) {
			Cname = cname;
		}

		public int getFilesize() {
			return Filesize;
		}

		public void setFilesize(int filesize) {
			Filesize = filesize;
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

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public String getLongTime() {
			return LongTime;
		}

		public void setLongTime(String longTime) {
			LongTime = longTime;
		}

		/**
		 * This is a bean-style boolean getter named isShowWarm and paired with setShowWarm, so the
		 * accessor names do not simply repeat the field name.
		 */
		public boolean isShowWarm() {
			return isShowWarm;
		}

		public void setShowWarm(boolean isShowWarm) {
			this.isShowWarm = isShowWarm;
		}

		public String getUpdateTime() {
			return UpdateTime;
		}

		public void setUpdateTime(String updateTime) {
			UpdateTime = updateTime;
		}

		public int getPageSubjectPosition() {
			return pageSubjectPosition;
		}

		public void setPageSubjectPosition(int pageSubjectPosition) {
			this.pageSubjectPosition = pageSubjectPosition;
		}

		public String getContentSummary() {
			return ContentSummary;
		}

		public void setContentSummary(String contentSummary) {
			ContentSummary = contentSummary;
		}
		
		
	}

}
