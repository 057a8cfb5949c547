/*
 * Models an album reply: an error code and message plus up to three album shapes. These are a
 * gplist of UserA entries that pair an album with its files, a classalbumlist of bare albums, and
 * a single album. All types implement Serializable, so the reply and its nested albums and files
 * travel as one object graph.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAlbumData implements Serializable{

    @SerializedName("ErrorCode")
    public int errorCode;

    @SerializedName("ErrorInfo")
    public String errorInfo;

    /**
     * Each list field stays null unless set, so callers must check it before iterating.
     */
    public ArrayList<UserA> gplist;

    public ArrayList<UserAlbum> classalbumlist;

    /**
     * This single album is separate from the one inside each UserA entry; setting one does not
     * touch the others.
     */
    public UserAlbum album;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public ArrayList<UserA> getGplist() {
        return gplist;
    }

    public void setGplist(ArrayList<UserA> gplist) {
        this.gplist = gplist;
    }

    public ArrayList<UserAlbum> getClassalbumlist() {
        return classalbumlist;
    }

    public void setClassalbumlist(ArrayList<UserAlbum> classalbumlist) {
        this.classalbumlist = classalbumlist;
    }

    public UserAlbum getAlbum() {
        return album;
    }

    public void setAlbum(UserAlbum album) {
        this.album = album;
    }

    /**
     * Pairs one UserAlbum with a list of FileData entries.
     */
    public static class UserA implements Serializable{

        public UserAlbum album;
        public ArrayList<FileData> files;

        public UserAlbum getAlbum() {
            return album;
        }

        public void setAlbum(UserAlbum album) {
            this.album = album;
        }

        public ArrayList<FileData> getFiles() {
            return files;
        }

        public void setFiles(ArrayList<FileData> files) {
            this.files = files;
        }
    }

    /**
     * One album's details. The accessors for Desc, Cover, PhotoCount and PersonID have no access
     * modifier, so outside this package those values are reachable only through the public fields.
     */
    public static class UserAlbum implements Serializable{

        /**
         * ID, PhotoCount, PersonID and ForumCount are ints that read 0 when unset; the names,
         * times and Fuid are Strings that read null.
         */
        public int ID;
        public String Name;
        public String Desc;
        public String Cover;
        public int PhotoCount;
        public int PersonID;
        /**
         * CreateTime and UpdateTime are kept as raw Strings; no parsing happens here, so their
         * format is whatever was stored.
         */
        public String CreateTime;
        public String Fuid;
        public int ForumCount;
        public String UpdateTime;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        String getDesc() {
            return Desc;
        }

        void setDesc(String desc) {
            Desc = desc;
        }

        String getCover() {
            return Cover;
        }

        void setCover(String cover) {
            Cover = cover;
        }

        int getPhotoCount() {
            return PhotoCount;
        }

        void setPhotoCount(int photoCount) {
            PhotoCount = photoCount;
        }

        int getPersonID() {
            return PersonID;
        }

        void setPersonID(int personID) {
            PersonID = personID;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getFuid() {
            return Fuid;
        }

        public void setFuid(String fuid) {
            Fuid = fuid;
        }

        public int getForumCount() {
            return ForumCount;
        }

        public void setForumCount(int forumCount) {
            ForumCount = forumCount;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String updateTime) {
            UpdateTime = updateTime;
        }
    }

    /**
     * One file entry. AlbumID is an int like UserAlbum.ID, and CreateTime and longTime are both
     * kept as Strings.
     */
    public static class FileData implements Serializable{

        public String CreateTime;
        public String longTime;
        public String ExtName;
        public int ForumCount;
        public String FullName;
        public String Name;
        /**
         * ThumbnailWebUrl is stored as given; nothing here checks or builds the URL.
         */
        public String ThumbnailWebUrl;
        public int AlbumID;
        public String Fuid;

        public int getAlbumID() {
            return AlbumID;
        }

        public void setAlbumID(int albumID) {
            AlbumID = albumID;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getLongTime() {
            return longTime;
        }

        public void setLongTime(String longTime) {
            this.longTime = longTime;
        }

        public String getExtName() {
            return ExtName;
        }

        public void setExtName(String extName) {
            ExtName = extName;
        }

        public int getForumCount() {
            return ForumCount;
        }

        public void setForumCount(int forumCount) {
            ForumCount = forumCount;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String fullName) {
            FullName = fullName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getThumbnailWebUrl() {
            return ThumbnailWebUrl;
        }

        public void setThumbnailWebUrl(String thumbnailWebUrl) {
            ThumbnailWebUrl = thumbnailWebUrl;
        }

        public String getFuid() {
            return Fuid;
        }

        public void setFuid(String fuid) {
            Fuid = fuid;
        }
    }
}
