/*
 * Holds a response with an error code, error text and a list of DynamicNew entries, each made of
 * string fields for time, content, title, attachment link, sender and file name. Public fields are
 * named after the response keys. Both classes have a no-argument constructor plus one that fills
 * every field, and neither implements Serializable.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

public class SNSDynamic {

	public int ErrorCode;
	public String ErrorInfo;
	public ArrayList<DynamicNew> mobileitemdynamicnews;

	/**
	 * Leaves ErrorCode at 0 and both other fields null.
	 */
	public SNSDynamic(){}

	public SNSDynamic(int errorCode, String errorInfo,
			ArrayList<DynamicNew> mobileitemdynamicnews) {
		super();
		ErrorCode = errorCode;
		ErrorInfo = errorInfo;
		this.mobileitemdynamicnews = mobileitemdynamicnews;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorInfo() {
		return ErrorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}

	public ArrayList<DynamicNew> getMobileitemdynamicnews() {
		return mobileitemdynamicnews;
	}

	public void setMobileitemdynamicnews(
			ArrayList<DynamicNew> mobileitemdynamicnews) {
		this.mobileitemdynamicnews = mobileitemdynamicnews;
	}

	public static class DynamicNew{
		public String CreateTime;
		public String Content;
		public String Title;
		public String AttachmentUrl;
		public String SenderName;
		public String FileName;
		
		public DynamicNew(){}
		
		/**
		 * Takes its arguments in alphabetical order of name, not field order: attachmentUrl,
		 * content, createTime, fileName, senderName, title. All six are Strings, so a wrong order
		 * still compiles and stores values in the wrong fields.
		 */
		public DynamicNew(String attachmentUrl, String content,
				String createTime, String fileName, String senderName,
				String title) {
			super();
			CreateTime = createTime;
			Content = content;
			Title = title;
			AttachmentUrl = attachmentUrl;
			SenderName = senderName;
			FileName = fileName;
		}
		public String getAttachmentUrl() {
			return AttachmentUrl;
		}
		public void setAttachmentUrl(String attachmentUrl) {
			AttachmentUrl = attachmentUrl;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		public String getFileName() {
			return FileName;
		}
		public void setFileName(String fileName) {
			FileName = fileName;
		}
		public String getSenderName() {
			return SenderName;
		}
		public void setSenderName(String senderName) {
			SenderName = senderName;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		
		
	}
	
}
