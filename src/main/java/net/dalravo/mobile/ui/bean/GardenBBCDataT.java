/*
 * Wraps its own GardenBBC type, which is separate from the one in GardenBBCData despite the shared
 * name. It holds a class id with photo and video upload counts as public ints plus accessors.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 全园老师照片、视频上传统计
 */
public class GardenBBCDataT {

	/**
	 * 某班的统计
	 */
	public static class GardenBBC {

		public int ClassID;
		public int PhotoCount;
		public int VideoCount;

		public int getClassID() {
			return ClassID;
		}

		public void setClassID(int classID) {
			ClassID = classID;
		}

		public int getPhotoCount() {
			return PhotoCount;
		}

		public void setPhotoCount(int photoCount) {
			PhotoCount = photoCount;
		}

		public int getVideoCount() {
			return VideoCount;
		}

		public void setVideoCount(int videoCount) {
			VideoCount = videoCount;
		}
	}
}
