package net.dalravo.mobile.album;

import java.util.ArrayList;

/**
 * 描述：相册的列表（目录）
 */
public class AlbumInfoList {
	/**
	 * This class is one directory group: a display name, the directory path with its trailing
	 * slash, and the images in it.
	 */
	private String name;				//目录名称
	private String dir;					//目录路径
	private ArrayList<AlbumItemInfo> infoList;	//所对应的图片信息
	
	public AlbumInfoList(String name,String dir,ArrayList<AlbumItemInfo> childList){
		this.name=name;
		this.dir=dir;
		// The list is stored as the same reference, not copied, so the caller and this object
		// share it.
		this.infoList=childList;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the infoList
	 */
	public ArrayList<AlbumItemInfo> getInfoList() {
		return infoList;
	}
	/**
	 * @param infoList the infoList to set
	 */
	public void setInfoList(ArrayList<AlbumItemInfo> infoList) {
		this.infoList = infoList;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

}
