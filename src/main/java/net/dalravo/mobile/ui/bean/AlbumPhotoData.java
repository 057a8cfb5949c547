/*
 * Models a photo album reply: an error code and message mapped from the ErrorCode and ErrorInfo
 * keys, one AlbumPhoto, a list of AlbumPhoto entries and a total count. All fields are public and
 * also have getters and setters, so callers may use either route and both see the same values.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumPhotoData implements Serializable {

	public static class AlbumPhoto implements Serializable {

		/**
		 * 相册名称
		 */
		public String Name;	
		/**
		 * 专辑描述
		 */
		public String FullName;	
		/**
		 * 图片路径
		 */
		public String ThumbnailWebUrl;	
		/**
		 * 扩展名
		 */
		public String ExtName;	
		/**
		 * 发布时间
		 */
		public String CreateTime;	
		/**
		 * 发帖数
		 */
		public int ForumCount;	
		/**
		 * 专辑的id
		 */
		public int AlbumID;	
		/**
		 * 图片id
		 */
		public String Fuid;	

		/**
		 * Stored as a String and named in lower camel case, unlike the other fields of this class.
		 */
		public String longTime;
		
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getFullName() {
			return FullName;
		}
		public void setFullName(String fullName) {
			FullName = fullName;
		}
		public String getThumbnailWebUrl() {
			return ThumbnailWebUrl;
		}
		public void setThumbnailWebUrl(String thumbnailWebUrl) {
			ThumbnailWebUrl = thumbnailWebUrl;
		}
		public String getExtName() {
			return ExtName;
		}
		public void setExtName(String extName) {
			ExtName = extName;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		public int getForumCount() {
			return ForumCount;
		}
		public void setForumCount(int forumCount) {
			ForumCount = forumCount;
		}
		public int getAlbumID() {
			return AlbumID;
		}
		public void setAlbumID(int albumID) {
			AlbumID = albumID;
		}
		
		public String getFuid() {
			return Fuid;
		}
		public void setFuid(String fuid) {
			Fuid = fuid;
		}
		public String getLongTime() {
			return longTime;
		}
		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}
		
	}
	
	/**
	 * 错误状态
	 */
	@SerializedName("ErrorCode")
	public int errorCode;
	/**
	 * 错误信息
	 */
	@SerializedName("ErrorInfo")
	public String errorInfo;

	/**
	 * Single photo, kept separate from the list below; null until set.
	 */
	public AlbumPhoto photofileinfo;
	
	public ArrayList<AlbumPhoto> photofileinfos;
	
	/**
	 * Stored separately from photofileinfos, so its value need not equal the list's size.
	 */
	public int totalcount;
	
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
	public AlbumPhoto getPhotofileinfo() {
		return photofileinfo;
	}
	public void setPhotofileinfo(AlbumPhoto photofileinfo) {
		this.photofileinfo = photofileinfo;
	}
	
	public ArrayList<AlbumPhoto> getPhotofileinfos() {
		return photofileinfos;
	}
	public void setPhotofileinfos(ArrayList<AlbumPhoto> photofileinfos) {
		this.photofileinfos = photofileinfos;
	}
	
	public int getTotalcount() {
		return totalcount;
	}
	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}
	
}
