/*
 * Nests SinglePhotoData inside DayData; each SinglePhotoData holds the file name, file path and
 * thumbnail url of one photo or video.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 按天分组的照片列表
 */
public class PhotoListData {

	/**
	 * 一天的照片
	 */
	public static class DayData {

		/**
		 * 一张照片或一段视频（filepath 以 mp4 结尾）
		 */
		public static class SinglePhotoData implements Serializable {

			/**
			 * Because the class is Serializable, an item can be put into a Bundle or Intent extra;
			 * all three fields are Strings, which serialize as they are.
			 */
			public String filename;
			public String filepath;
			public String thumburl;

			public String getFilename() {
				return filename;
			}

			public void setFilename(String filename) {
				this.filename = filename;
			}

			public String getFilepath() {
				return filepath;
			}

			public void setFilepath(String filepath) {
				this.filepath = filepath;
			}

			public String getThumburl() {
				return thumburl;
			}

			public void setThumburl(String thumburl) {
				this.thumburl = thumburl;
			}
		}
	}
}
