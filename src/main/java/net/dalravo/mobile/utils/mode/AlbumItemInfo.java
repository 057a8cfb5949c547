/*
 * Holds one album entry (a file or directory with its path, parent name, size, times, md5, cover
 * URL and flags) and can pass between Android components as a Parcelable or be Java-serialized.
 * The private Parcel constructor, reached through CREATOR, reads the fields back in exactly the
 * order writeToParcel writes them, with the four booleans packed into one array. Equality depends
 * on the path alone.
 */
package net.dalravo.mobile.utils.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 相册文件信息
 */
public class AlbumItemInfo implements Parcelable,Serializable {
    /**
     * Scratch array for moving the four flags through a parcel; each write and each read replaces
     * it, so it only mirrors the last parcel operation, and as a non-transient field it is also
     * part of Java serialization.
     */
    boolean[] valForBoolean = null;
    private String id;
    private String name;
    private String nameOfUpperLevel;//上一级
    private String path;//绝对路径
    private long createTime;
    private String size;
    private String number;
    private String modifyTime;

    private String md5;
    private boolean isClouded;
    private boolean isPrivatelyOwned;
    private boolean isDir;
    private boolean ifHasSubDir;//是否有孩子文件

	private String coverPictureURL;

    public AlbumItemInfo() {
    }

    /**
     * Reads must mirror writeToParcel field for field (id, name, parent name, number, path, create
     * time, modify time, md5, size, flags, cover URL); reordering either side shifts every later
     * value into the wrong field.
     */
    private AlbumItemInfo(Parcel in) { // 重写Parcel构造
        id = in.readString();
        name = in.readString();
        nameOfUpperLevel = in.readString();
        number = in.readString();
        path = in.readString();
        createTime = in.readLong();
        modifyTime = in.readString();
        md5 = in.readString();
        size = in.readString();

        // Index positions are fixed: 0 clouded, 1 privately owned, 2 directory, 3 has
        // subdirectory, matching the writes in writeToParcel.
        valForBoolean = in.createBooleanArray();
        isClouded = valForBoolean[0];
        isPrivatelyOwned = valForBoolean[1];
        isDir = valForBoolean[2];
        ifHasSubDir = valForBoolean[3];

        coverPictureURL = in.readString();
    }

    /**
     * Number is written before path and size comes last among the strings; this order, not the
     * field declaration order, is the layout the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) { // 重写writeToParcel方法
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
     * Android looks this static field up by name to rebuild instances; newArray only allocates an
     * empty typed array of the requested size.
     */
    public static final Parcelable.Creator<AlbumItemInfo> CREATOR = new Parcelable.Creator<AlbumItemInfo>() {
        @Override
        public AlbumItemInfo createFromParcel(Parcel in) {
            return new AlbumItemInfo(in);
        }

        @Override
        public AlbumItemInfo[] newArray(int size) {
            return new AlbumItemInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String cloudId) {
        this.id = cloudId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameOfUpperLevel() {
        return nameOfUpperLevel;
    }

    public void setNameOfUpperLevel(String nameOfUpperLevel) {
        this.nameOfUpperLevel = nameOfUpperLevel;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String cloudPathAbsolute) {
        this.path = cloudPathAbsolute;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isClouded() {
        return isClouded;
    }

    public void setClouded(boolean isClouded) {
        this.isClouded = isClouded;
    }

    public boolean isPrivatelyOwned() {
        return isPrivatelyOwned;
    }

    public void setPrivatelyOwned(boolean isPrivatelyOwned) {
        this.isPrivatelyOwned = isPrivatelyOwned;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    public boolean isIfHasSubDir() {
        return ifHasSubDir;
    }

    public void setIfHasSubDir(boolean ifHasSubDir) {
        this.ifHasSubDir = ifHasSubDir;
    }

    public String getCoverPictureURL() {
        return coverPictureURL;
    }

    public void setCoverPictureURL(String coverPictureURL) {
        this.coverPictureURL = coverPictureURL;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two items are equal when their paths are equal, however their ids, names or flags differ;
     * this object's path must be non-null or the comparison throws.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof AlbumItemInfo) {
            return this.getPath().equals(((AlbumItemInfo) o).getPath());
        } else {
            return false;
        }
    }
}
