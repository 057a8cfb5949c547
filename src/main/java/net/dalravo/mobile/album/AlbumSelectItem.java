package net.dalravo.mobile.album;

/**
 * 功能描述：分类相册项
 */
public class AlbumSelectItem {
	//相册文件名,即文件夹
	private String albumFileName;
	//相册的文件夹下,文件数目
	private int albumFilePicNumber;
	
	/**
	 * This class pairs an album folder name with the number of files in it.
	 */
	public AlbumSelectItem(String albumFileName,int picNumber){
		this.albumFileName=albumFileName;
		this.albumFilePicNumber=picNumber;
	}
	 
	/**
	 * 方法名称:getAlbumFileName
	 * 功能描述: 相册文件名,即文件夹
	 * 返回值: String 
	 */
	public String getAlbumFileName() {
		return albumFileName;
	}

	/**
	 * 方法名称:setAlbumFileName
	 * 功能描述: 相册文件名,即文件夹
	 * 返回值: void 
	 */
	public void setAlbumFileName(String albumFileName) {
		this.albumFileName = albumFileName;
	}

	/**
	 * 方法名称:getAlbumFilePicNumber
	 * 功能描述: 相册的文件夹下,文件数目
	 * 返回值: int 
	 */
	public int getAlbumFilePicNumber() {
		return albumFilePicNumber;
	}

	/**
	 * 方法名称:setAlbumFilePicNumber
	 * 功能描述: 相册的文件夹下,文件数目
	 * 返回值: void 
	 */
	public void setAlbumFilePicNumber(int albumFilePicNumber) {
		this.albumFilePicNumber = albumFilePicNumber;
	}
}
