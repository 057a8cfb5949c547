/*
 * Holds the data for a list of video uploads: a total count and a list of serializable per-item
 * records, plus a second per-item record type that is not serializable and also carries a
 * reference to an UploadVideoListFragment.UploadVideo object. Both item types store the same text
 * fields (keys, content, local paths, titles and URLs for the video, thumbnail and aideo entries)
 * and the same int progress, status and time. Only VideoUploadJsonData can be built in one step
 * through its constructor; VideoUploadData is filled through setters. No method here checks or
 * derives a value, since every accessor reads or writes a field directly.
 */
package net.dalravo.mobile.uploadvideo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so an instance and its list of VideoUploadJsonData items can go through
 * Java serialization together.
 */
public class UploadVideoListData  implements Serializable{

	/**
	 * Public and also exposed through getTotalcount and setTotalcount. It is set separately from
	 * lists, so this class does not keep it equal to lists.size(), and it stays 0 until set.
	 */
	public int totalcount;
	/**
	 * Null until setLists or a direct assignment. The setter stores the caller's list reference
	 * itself, so later changes made by the caller show through here.
	 */
	public ArrayList<VideoUploadJsonData> lists;
	
	
	/**
	 * Serializable per-item record kept in lists. Every field is a String or an int, so
	 * serialization does not fail on a field.
	 */
	public static class VideoUploadJsonData implements Serializable{

		private String idlist;
		private String topicID;
		private String objectKey;
		private String videoContent;
		private String videoPath;
		private String videoTitle;
		private String videoUrl;
		private String thumbPath;
		private String thumbTitle;
		private String thumbUrl;
		private String aideopath;
		private String aideoUrl;
		/**
		 * No range is enforced on progress, status or time; any int passes through the constructor
		 * and setters unchanged.
		 */
		private int progress;
		private int status;
		private int time;
		
		

		/**
		 * Argument order differs from field order: after thumbUrl come progress, status, then
		 * aideoUrl, idlist, topicID, aideopath and time. Swapping two adjacent String arguments
		 * still compiles but stores the values in the wrong fields.
		 */
		public VideoUploadJsonData(String objectKey,String videoContent,String videoPath,String videoTitle,String videoUrl,
				String thumbPath,String thumbTitle,String thumbUrl,int progress,int status,String aideoUrl,String idlist,String topicID,String aideopath,int time)
		{
			this.objectKey=objectKey;
			this.videoContent=videoContent;
			this.videoPath=videoPath;
			this.videoTitle=videoTitle;
			this.videoUrl=videoUrl;
			this.thumbPath=thumbPath;
			this.thumbTitle=thumbTitle;
			this.thumbUrl=thumbUrl;
			this.progress=progress;
			this.status=status;
			this.aideoUrl=aideoUrl;
			this.idlist=idlist;
			this.topicID=topicID;
			this.aideopath=aideopath;
			this.time=time;
		}
		
		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public String getAideopath() {
			return aideopath;
		}

		public void setAideopath(String aideopath) {
			this.aideopath = aideopath;
		}

		public String getTopicID() {
			return topicID;
		}

		public void setTopicID(String topicID) {
			this.topicID = topicID;
		}

		public String getIdlist() {
			return idlist;
		}

		public void setIdlist(String idlist) {
			this.idlist = idlist;
		}

		public String getAideoUrl() {
			return aideoUrl;
		}

		public void setAideoUrl(String aideoUrl) {
			this.aideoUrl = aideoUrl;
		}

		public String getObjectKey() {
			return objectKey;
		}

		public void setObjectKey(String objectKey) {
			this.objectKey = objectKey;
		}

		public String getVideoContent() {
			return videoContent;
		}

		public void setVideoContent(String videoContent) {
			this.videoContent = videoContent;
		}

		public String getVideoPath() {
			return videoPath;
		}

		public void setVideoPath(String videoPath) {
			this.videoPath = videoPath;
		}

		public String getVideoTitle() {
			return videoTitle;
		}

		public void setVideoTitle(String videoTitle) {
			this.videoTitle = videoTitle;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		public void setThumbPath(String thumbPath) {
			this.thumbPath = thumbPath;
		}

		public String getThumbTitle() {
			return thumbTitle;
		}

		public void setThumbTitle(String thumbTitle) {
			this.thumbTitle = thumbTitle;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public void setThumbUrl(String thumbUrl) {
			this.thumbUrl = thumbUrl;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}
	
/**
 * Has the same fields as VideoUploadJsonData plus an upload reference, but is not Serializable and
 * has only the implicit no-argument constructor. A new instance therefore starts with all strings
 * null and all ints 0 and is filled through setters.
 */
public static class VideoUploadData{

	private String idlist;
	private String topicID;
	
	
	private String objectKey;
		private String videoContent;
		private String videoPath;
		private String videoTitle;
		private String videoUrl;
		private String thumbPath;
		private String thumbTitle;
		private String thumbUrl;
		private String aideoUrl;
		private String aideoPath;
		private int progress;
		private int status;
		private int time;
		
		

		/**
		 * Null until setUpload. Its type is a nested type of UploadVideoListFragment, which ties
		 * this record to that fragment's code.
		 */
		private UploadVideoListFragment.UploadVideo upload;

		public String getTopicID() {
			return topicID;
		}

		public void setTopicID(String topicID) {
			this.topicID = topicID;
		}

		public String getIdlist() {
			return idlist;
		}

		public void setIdlist(String idlist) {
			this.idlist = idlist;
		}

		public String getAideoUrl() {
			return aideoUrl;
		}

		public void setAideoUrl(String aideoUrl) {
			this.aideoUrl = aideoUrl;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		
		/**
		 * Named getAideoPath here but getAideopath in VideoUploadJsonData, so code that copies
		 * values between the two types by accessor name has to allow for the case difference.
		 */
		public String getAideoPath() {
			return aideoPath;
		}

		public void setAideoPath(String aideoPath) {
			this.aideoPath = aideoPath;
		}

		public UploadVideoListFragment.UploadVideo getUpload() {
			return upload;
		}

		public void setUpload(UploadVideoListFragment.UploadVideo upload) {
			this.upload = upload;
		}

		public String getVideoContent() {
			return videoContent;
		}

		public void setVideoContent(String videoContent) {
			this.videoContent = videoContent;
		}

		public String getObjectKey() {
			return objectKey;
		}

		public void setObjectKey(String objectKey) {
			this.objectKey = objectKey;
		}

		public String getVideoPath() {
			return videoPath;
		}

		public void setVideoPath(String videoPath) {
			this.videoPath = videoPath;
		}

		public String getVideoTitle() {
			return videoTitle;
		}

		public void setVideoTitle(String videoTitle) {
			this.videoTitle = videoTitle;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		public void setThumbPath(String thumbPath) {
			this.thumbPath = thumbPath;
		}

		public String getThumbTitle() {
			return thumbTitle;
		}

		public void setThumbTitle(String thumbTitle) {
			this.thumbTitle = thumbTitle;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public void setThumbUrl(String thumbUrl) {
			this.thumbUrl = thumbUrl;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned reference alter this
	 * object's list.
	 */
	public ArrayList<VideoUploadJsonData> getLists() {
		return lists;
	}

	public void setLists(ArrayList<VideoUploadJsonData> lists) {
		this.lists = lists;
	}



}
