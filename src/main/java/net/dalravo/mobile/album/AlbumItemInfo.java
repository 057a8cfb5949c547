package net.dalravo.mobile.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 功能描述：相册中的内容信息（本地图片）
 */
public class AlbumItemInfo implements Parcelable,Serializable {
	
	//图片所在的云图的ID
	private String id;
	//图片名字
	private String name; 				
	//上一级的目录名称
	private String nameOfUpperLevel; 		
	//编号
	private String number;				
	//表示图片文件的绝对路径
	private String path; 				
	//是否云图
	private boolean isClouded;		
	//是否是私有文件
	private boolean isPrivatelyOwned;	
	//该内容是否是目录
	private boolean isDir;
	//是否有子目录					
	private boolean ifHasSubDir; 		
	//封面图
	private String coverPictureURL; 	
	//创建时间					
	private long createTime;   			
	//修改时间					
	private String modifyTime;			
	private String md5;  				
	private String size;  

	
	public AlbumItemInfo(){}
	
	/**
	 * The read order must match writeToParcel exactly: nine fields, then the boolean array, then
	 * the cover URL. A mismatch silently shifts every following field.
	 */
	private AlbumItemInfo(Parcel in){
		id=in.readString();
		name=in.readString();
		nameOfUpperLevel=in.readString();
		number=in.readString();
		path=in.readString();
		createTime=in.readLong();
		modifyTime=in.readString();
		md5=in.readString();
		size=in.readString();
		// The four flags travel as one boolean array in the order clouded, privately owned, dir,
		// has-subdir.
		valForBoolean = in.createBooleanArray();   
		isClouded = valForBoolean[0];   
		isPrivatelyOwned = valForBoolean[1];   
		isDir = valForBoolean[2];   
		ifHasSubDir = valForBoolean[3]; 
		coverPictureURL=in.readString();
	}
	 
	public int describeContents() {
		return 0;
	}

	/**
	 * This array is only scratch space for parcelling; it is overwritten on every write.
	 */
	boolean[] valForBoolean = null; 
	public void writeToParcel(Parcel out, int i) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(nameOfUpperLevel);
		out.writeString(number);
		out.writeString(path);
		out.writeLong(createTime);
		out.writeString(modifyTime);
		out.writeString(md5);
		out.writeString(size);
		valForBoolean = new boolean[4];   
		valForBoolean[0] = isClouded;   
		valForBoolean[1] = isPrivatelyOwned;   
		valForBoolean[2] = isDir;   
		valForBoolean[3] = ifHasSubDir; 
		out.writeBooleanArray(valForBoolean); 
		out.writeString(coverPictureURL);
	}
	
	/**
	 * Android needs this public static CREATOR field to rebuild parcelled instances.
	 */
	public static final Parcelable.Creator<AlbumItemInfo> CREATOR
			= new Parcelable.Creator<AlbumItemInfo>() {  
		public AlbumItemInfo createFromParcel(Parcel in) {
			return new AlbumItemInfo(in);  
		}

		public AlbumItemInfo[] newArray(int size) {
			return new AlbumItemInfo[size];
		} 
	};
	
	
	
	/**
	 * Equality goes by path alone. A null path throws here, and hashCode is not overridden to
	 * match, so hash-based collections won't treat equal paths as the same item.
	 */
	@Override
	public boolean equals(Object o) {
		return (o!=null&&o instanceof AlbumItemInfo)?this.getPath().equals(((AlbumItemInfo)o).getPath()):false;
	}
 
	/**
	 * 方法名称:getId
	 * 功能描述: 文件在云端的ID
	 * 返回值: String 
	 */
	public String getId() {
		return id;
	}

	/**
	 * 方法名称:setId
	 * 功能描述: 文件在云端的ID
	 * 返回值: void 
	 */
	public void setId(String cloudId) {
		this.id = cloudId;
	}

	/**
	 * 方法名称:getName
	 * 功能描述: 文件名称
	 * 返回值: String 
	 */
	public String getName() {
		return name;
	}

	/**
	 * 方法名称:setName
	 * 功能描述: 文件名称
	 * 返回值: void 
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 方法名称:getNameOfUpperLevel
	 * 功能描述: 文件上一级的目录名称
	 * 返回值: String 
	 */
	public String getNameOfUpperLevel() {
		return nameOfUpperLevel;
	}

	/**
	 * 方法名称:setNameOfUpperLevel
	 * 功能描述: 文件上一级的目录名称
	 * 返回值: void 
	 */
	public void setNameOfUpperLevel(String nameOfUpperLevel) {
		this.nameOfUpperLevel = nameOfUpperLevel;
	}
	 

	/**
	 * 方法名称:getNumber
	 * 功能描述: 目录编号
	 * 返回值: String 
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * 方法名称:setNumber
	 * 功能描述: 目录编号
	 * 返回值: void 
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * 方法名称:getPath
	 * 功能描述: 表示图片文件的绝对路径
	 * 返回值: String 
	 */
	public String getPath() {
		return path;
	}
	

	/**
	 * 方法名称:setPath
	 * 功能描述: 表示图片文件的绝对路径
	 * 返回值: void 
	 */
	public void setPath(String cloudPathAbsolute) {
		this.path = cloudPathAbsolute;
	}
	

	/**
	 * 方法名称:getCreateTime
	 * 功能描述: 创建时间
	 * 返回值: long 
	 */
	public long getCreateTime() {
		return createTime;
	}
	

	/**
	 * 方法名称:setCreateTime
	 * 功能描述: 创建时间
	 * 返回值: void 
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	

	/**
	 * 方法名称:getModifyTime
	 * 功能描述: 修改时间
	 * 返回值: String 
	 */
	public String getModifyTime() {
		return modifyTime;
	}

	/**
	 * 方法名称:setModifyTime
	 * 功能描述: 修改时间
	 * 返回值: void 
	 */
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * 方法名称:getMd5
	 * 功能描述: 文件MD5码
	 * 返回值: String 
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * 方法名称:setMd5
	 * 功能描述: 文件MD5码
	 * 返回值: void 
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * 方法名称:getSize
	 * 功能描述: 文件大小
	 * 返回值: String 
	 */
	public String getSize() {
		return size;
	}

	/**
	 * 方法名称:setSize
	 * 功能描述: 文件大小
	 * 返回值: void 
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * 方法名称:isClouded
	 * 功能描述: 是否云图
	 * 返回值: boolean 
	 */
	public boolean isClouded() {
		return isClouded;
	}

	/**
	 * 方法名称:setClouded
	 * 功能描述: 是否云图
	 * 返回值: void 
	 */
	public void setClouded(boolean isClouded) {
		this.isClouded = isClouded;
	}

	/**
	 * 方法名称:isPrivatelyOwned
	 * 功能描述: 是否是私有文件
	 * 返回值: boolean 
	 */
	public boolean isPrivatelyOwned() {
		return isPrivatelyOwned;
	}

	/**
	 * 方法名称:setPrivatelyOwned
	 * 功能描述: 是否是私有文件
	 * 返回值: void 
	 */
	public void setPrivatelyOwned(boolean isPrivatelyOwned) {
		this.isPrivatelyOwned = isPrivatelyOwned;
	}

	/**
	 * 方法名称:isDir
	 * 功能描述: 该内容是否是目录
	 * 返回值: boolean 
	 */
	public boolean isDir() {
		return isDir;
	}


	public void setDir(boolean isDir) {
		this.isDir = isDir;
	}

	/**
	 * 方法名称:isIfHasSubDir
	 * 功能描述: 是否有子目录
	 * 返回值: boolean 
	 */
	public boolean isIfHasSubDir() {
		return ifHasSubDir;
	}

	/**
	 * 方法名称:setIfHasSubDir
	 * 功能描述: 是否有子目录
	 * 返回值: void 
	 */
	public void setIfHasSubDir(boolean ifHasSubDir) {
		this.ifHasSubDir = ifHasSubDir;
	}

	/**
	 * 方法名称:getCoverPictureURL
	 * 功能描述: 封面图
	 * 返回值: String 
	 */
	public String getCoverPictureURL() {
		return coverPictureURL;
	}

	/**
	 * 方法名称:setCoverPictureURL
	 * 功能描述: 封面图
	 * 返回值: void 
	 */
	public void setCoverPictureURL(String coverPictureURL) {
		this.coverPictureURL = coverPictureURL;
	}

	
}
