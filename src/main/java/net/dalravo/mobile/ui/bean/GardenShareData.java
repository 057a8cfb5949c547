/*
 * Models a Gson-parsed response that carries an error code, an error message and one directory
 * record, which in turn lists its child directories and its files. Gson fills the public fields
 * from JSON, and callers read them back either through the getters or straight from the fields,
 * since every field is public. The outer class and its three nested classes are Serializable and
 * static, so a parsed response can go through Java serialization as one object graph without any
 * hidden reference to an enclosing instance. Only two levels are parsed into objects: FileInfo
 * holds typed lists, while each GardenShareFileDir keeps its own children and files as plain
 * strings.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top-level response object. Gson leaves errorCode at 0 and errorInfo at null when those keys are
 * absent, so a missing code reads the same as a code of 0.
 */
public class GardenShareData implements Serializable {

    /**
     * Fixes the stream version for the outer class only. The nested classes declare none, so Java
     * computes theirs from their members, and any field change there stops older serialized
     * streams from being read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The annotation maps the capitalized JSON key onto this lowercase field. Fields without an
     * annotation must match their JSON key by exact name under Gson's default field naming.
     */
    @SerializedName("ErrorCode")
    public int errorCode;

    @SerializedName("ErrorInfo")
    public String errorInfo;

    /**
     * Gson reads this from a key named dir, not fileInfo, because it binds fields rather than the
     * getFileInfo and setFileInfo accessors. It stays null when the response has no such key.
     */
    public FileInfo dir;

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

    /**
     * Returns the same object Gson built, not a copy, so changes made through it show up in this
     * response.
     */
    public FileInfo getFileInfo() {
        return dir;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.dir = fileInfo;
    }
    
    
    
    /**
     * 路径、文件信息
     */
    public static class FileInfo implements Serializable {

        /**
         * FileInfo and GardenShareFileDir use the same field names in the same order; only
         * childdir and upfileinfos differ in type. Missing int keys such as this one stay 0, which
         * a reader cannot tell apart from a real 0 sent in the response.
         */
        public int did;

        public String fold;

        public String foldname;

        public int parentid;

        public int classid;

        public int gardenid;

        public int gradeid;

        public int personid;

        /**
         * Kept as the raw text from the response; nothing here parses it, unlike the numeric
         * intime on GardenShareFile.
         */
        public String createtime;

        public int ftype;

        public String templateid;

        public int depth;

        /**
         * authority, authority2 and authority3 are kept as raw strings; nothing in this class
         * parses or compares them.
         */
        public String authority;

        public String authority2;

        public String authority3;

        /**
         * parentlist and dirstruct are single strings; no code here splits them into parts.
         */
        public String parentlist;

        public String dirstruct;

        /**
         * Each child directory is parsed into a GardenShareFileDir object. The list is null, not
         * empty, when the key is missing, so check for null before iterating.
         */
        public ArrayList<GardenShareFileDir> childdir;

        /**
         * Files directly inside this directory. Like childdir, it stays null when the response
         * omits the key.
         */
        public ArrayList<GardenShareFile> upfileinfos;

        public String describ;

        public String username;

        /**
         * These accessors only read or write the matching public field, with no null or range
         * checks, so any value passed to a setter is stored as is.
         */
        public int getDid() {
            return did;
        }

        public void setDid(int did) {
            this.did = did;
        }

        public String getFold() {
            return fold;
        }

        public void setFold(String fold) {
            this.fold = fold;
        }

        public String getFoldname() {
            return foldname;
        }

        public void setFoldname(String foldname) {
            this.foldname = foldname;
        }

        public int getParentid() {
            return parentid;
        }

        public void setParentid(int parentid) {
            this.parentid = parentid;
        }

        public int getClassid() {
            return classid;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        public int getGardenid() {
            return gardenid;
        }

        public void setGardenid(int gardenid) {
            this.gardenid = gardenid;
        }

        public int getGradeid() {
            return gradeid;
        }

        public void setGradeid(int gradeid) {
            this.gradeid = gradeid;
        }

        public int getPersonid() {
            return personid;
        }

        public void setPersonid(int personid) {
            this.personid = personid;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public int getFtype() {
            return ftype;
        }

        public void setFtype(int ftype) {
            this.ftype = ftype;
        }

        public String getTemplateid() {
            return templateid;
        }

        public void setTemplateid(String templateid) {
            this.templateid = templateid;
        }

        public int getDepth() {
            return depth;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }

        public String getAuthority() {
            return authority;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public String getAuthority2() {
            return authority2;
        }

        public void setAuthority2(String authority2) {
            this.authority2 = authority2;
        }

        public String getAuthority3() {
            return authority3;
        }

        public void setAuthority3(String authority3) {
            this.authority3 = authority3;
        }

        public String getParentlist() {
            return parentlist;
        }

        public void setParentlist(String parentlist) {
            this.parentlist = parentlist;
        }

        public String getDirstruct() {
            return dirstruct;
        }

        public void setDirstruct(String dirstruct) {
            this.dirstruct = dirstruct;
        }

        /**
         * Hands back the live list, so adding or removing entries changes this FileInfo.
         */
        public ArrayList<GardenShareFile> getUpfileinfos() {
            return upfileinfos;
        }

        public void setUpfileinfos(ArrayList<GardenShareFile> upfileinfos) {
            this.upfileinfos = upfileinfos;
        }

        public ArrayList<GardenShareFileDir> getChilddir() {
            return childdir;
        }

        public void setChilddir(ArrayList<GardenShareFileDir> childdir) {
            this.childdir = childdir;
        }

        public String getDescrib() {
            return describ;
        }

        public void setDescrib(String describ) {
            this.describ = describ;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

    }

    /**
     * One file entry. With no SerializedName annotations, each JSON key must equal the field name
     * exactly, case included, for Gson to fill it; unmatched fields keep 0, 0L or null.
     */
    public static class GardenShareFile implements Serializable {
        public int filetype;
        public String filepath;
        public String filename;
        public int filesize;
        public int flowercount;
        public int downloadcount;
        public int gid;
        public int gcid;
        public String classnum;
        public String sendid;
        public String filemsg;
        public int sendtype;
        /**
         * intime is a long, so Gson needs a JSON number or a numeric string here; a non-numeric
         * value makes the whole parse fail.
         */
        public long intime;
        public int status;
        public String group;
        public int folderid;
        public int albumid;
        public String fuid;
        public String ext;
        public String fileurl;
        /**
         * username also appears on FileInfo and GardenShareFileDir; each copy is filled only from
         * its own JSON object.
         */
        public String username;

        public String getFuid() {
            return fuid;
        }

        public void setFuid(String fuid) {
            this.fuid = fuid;
        }

        public int getFiletype() {
            return filetype;
        }

        public void setFiletype(int filetype) {
            this.filetype = filetype;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public int getFilesize() {
            return filesize;
        }

        public void setFilesize(int filesize) {
            this.filesize = filesize;
        }

        public int getFlowercount() {
            return flowercount;
        }

        public void setFlowercount(int flowercount) {
            this.flowercount = flowercount;
        }

        public int getDownloadcount() {
            return downloadcount;
        }

        public void setDownloadcount(int downloadcount) {
            this.downloadcount = downloadcount;
        }

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public int getGcid() {
            return gcid;
        }

        public void setGcid(int gcid) {
            this.gcid = gcid;
        }

        public String getClassnum() {
            return classnum;
        }

        public void setClassnum(String classnum) {
            this.classnum = classnum;
        }

        public String getSendid() {
            return sendid;
        }

        public void setSendid(String sendid) {
            this.sendid = sendid;
        }

        public String getFilemsg() {
            return filemsg;
        }

        public void setFilemsg(String filemsg) {
            this.filemsg = filemsg;
        }

        public int getSendtype() {
            return sendtype;
        }

        public void setSendtype(int sendtype) {
            this.sendtype = sendtype;
        }

        public long getIntime() {
            return intime;
        }

        public void setIntime(long intime) {
            this.intime = intime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public int getFolderid() {
            return folderid;
        }

        public void setFolderid(int folderid) {
            this.folderid = folderid;
        }

        public int getAlbumid() {
            return albumid;
        }

        public void setAlbumid(int albumid) {
            this.albumid = albumid;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

    }

    /**
     * A child directory entry, as listed in FileInfo.childdir. Its scalar fields bind exactly as
     * they do on FileInfo.
     */
    public static class GardenShareFileDir implements Serializable {

        public int did;

        public String fold;

        public String foldname;

        public int parentid;

        public int classid;

        public int gardenid;

        public int gradeid;

        public int personid;

        public String createtime;

        public int ftype;

        public String templateid;

        public int depth;

        public String authority;

        public String authority2;

        public String authority3;

        public String parentlist;

        public String dirstruct;

        /**
         * A String here, unlike the list on FileInfo. Gson fills it and upfileinfos only from JSON
         * string values, so anything below this level reaches callers as text, never as objects.
         */
        public String childdir;

        public String upfileinfos;

        public String describ;

        public String username;

        public int getDid() {
            return did;
        }

        public void setDid(int did) {
            this.did = did;
        }

        public String getFold() {
            return fold;
        }

        public void setFold(String fold) {
            this.fold = fold;
        }

        public String getFoldname() {
            return foldname;
        }

        public void setFoldname(String foldname) {
            this.foldname = foldname;
        }

        public int getParentid() {
            return parentid;
        }

        public void setParentid(int parentid) {
            this.parentid = parentid;
        }

        public int getClassid() {
            return classid;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        public int getGardenid() {
            return gardenid;
        }

        public void setGardenid(int gardenid) {
            this.gardenid = gardenid;
        }

        public int getGradeid() {
            return gradeid;
        }

        public void setGradeid(int gradeid) {
            this.gradeid = gradeid;
        }

        public int getPersonid() {
            return personid;
        }

        public void setPersonid(int personid) {
            this.personid = personid;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public int getFtype() {
            return ftype;
        }

        public void setFtype(int ftype) {
            this.ftype = ftype;
        }

        public String getTemplateid() {
            return templateid;
        }

        public void setTemplateid(String templateid) {
            this.templateid = templateid;
        }

        public int getDepth() {
            return depth;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }

        public String getAuthority() {
            return authority;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public String getAuthority2() {
            return authority2;
        }

        public void setAuthority2(String authority2) {
            this.authority2 = authority2;
        }

        public String getAuthority3() {
            return authority3;
        }

        public void setAuthority3(String authority3) {
            this.authority3 = authority3;
        }

        public String getParentlist() {
            return parentlist;
        }

        public void setParentlist(String parentlist) {
            this.parentlist = parentlist;
        }

        public String getDirstruct() {
            return dirstruct;
        }

        public void setDirstruct(String dirstruct) {
            this.dirstruct = dirstruct;
        }

        /**
         * Returns the raw string as received, not a list of GardenShareFile.
         */
        public String getUpfileinfos() {
            return upfileinfos;
        }

        public void setUpfileinfos(String upfileinfos) {
            this.upfileinfos = upfileinfos;
        }

        public String getChilddir() {
            return childdir;
        }

        public void setChilddir(String childdir) {
            this.childdir = childdir;
        }

        public String getDescrib() {
            return describ;
        }

        public void setDescrib(String describ) {
            this.describ = describ;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
