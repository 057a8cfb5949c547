/*
 * Holds one server reply: an error code and message, a single NewSubjectContent item and a count.
 * The two error fields are bound to capitalized JSON keys through Gson's SerializedName, while
 * pubcon and count bind under their own names. Both classes implement Serializable, so a whole
 * reply can be passed through Java serialization.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewSubjectContentData implements Serializable {


	/**
	 * Without this annotation Gson would look for a lowercase errorCode key and leave the field at
	 * 0.
	 */
	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	public NewSubjectContent pubcon;

	public int count;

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

	public NewSubjectContent getPubcon() {
		return pubcon;
	}

	public void setPubcon(NewSubjectContent pubcon) {
		this.pubcon = pubcon;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * This class must also be Serializable, or serializing the outer object with a non-null pubcon
	 * would throw NotSerializableException.
	 */
	public static class NewSubjectContent implements Serializable {

		/**
		 * These fields have no SerializedName, so their capitalized public names are the keys the
		 * input must use.
		 */
		public String PKID;                                // 主键ID:String
		public String FKUserID;                        // 用户ID:String
		public String Summary;                            // 内容概括:String
		public String LogoUrl;                            // 头像地址:String
		public String Cname;                            // 发布者:String
		public String CreateTime;                        // 发布时间:String
		public String ContentTitle;                    // 发布内容:String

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

		public String getSummary() {
			return Summary;
		}

		public void setSummary(String summary) {
			Summary = summary;
		}

		public String getLogoUrl() {
			return LogoUrl;
		}

		public void setLogoUrl(String logoUrl) {
			LogoUrl = logoUrl;
		}

		public String getCname() {
			return Cname;
		}

		public void setCname(String cname) {
			Cname = cname;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public String getContentTitle() {
			return ContentTitle;
		}

		public void setContentTitle(String contentTitle) {
			ContentTitle = contentTitle;
		}


	}


}
