/*
 * Describes one local video offered for upload: a thumbnail bitmap, its duration in seconds, a
 * size, a title, a file path and a last-modified time.
 */
package net.dalravo.mobile.ui.bean;

import android.graphics.Bitmap;

/**
 * 本地视频（选择上传视频用）
 */
public class BucketVideoBean {

	/**
	 * bitmap holds a decoded image in memory, so a list of these beans keeps every thumbnail alive
	 * for as long as the list is referenced.
	 */
	private Bitmap bitmap;
	/**
	 * 时长，单位秒
	 */
	private int duration;
	private long size;
	private String title;
	private String path;
	/**
	 * Kept as a String, so any date formatting is done before setLastModifiedTime is called.
	 */
	private String lastModifiedTime;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

}
