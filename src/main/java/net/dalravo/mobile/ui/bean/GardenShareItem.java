/*
 * Models one entry in the garden share list, which is either a directory or a file with a name,
 * path and extension.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 园区共享列表中的一项：目录（isFile 为 false，did 为目录id）或文件
 */
public class GardenShareItem {

	/**
	 * A primitive boolean, so an entry whose flag was never set reads as false and is treated as a
	 * directory.
	 */
	private boolean isFile;
	private int did;
	private String fileName;
	private String filePath;
	private String ext;

	public boolean getIsFile() {
		return isFile;
	}

	public void setIsFile(boolean isFile) {
		this.isFile = isFile;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

}
