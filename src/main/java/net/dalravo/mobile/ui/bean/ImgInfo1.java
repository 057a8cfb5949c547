/*
 * Holds one uploaded image's key, name, access path and int size, each set through its own setter.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 上传到阿里云的图片信息
 */
public class ImgInfo1 {

	private String FileKey;
	private String FileName;
	/**
	 * 图片访问地址
	 */
	private String FilePath;
	private int FileSize;

	public void setFileKey(String fileKey) {
		FileKey = fileKey;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public void setFileSize(int fileSize) {
		FileSize = fileSize;
	}

}
