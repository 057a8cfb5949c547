/*
 * Reply carrying an error code and message plus photo-forum entries, both as a single
 * photoforuminfo and as a list photoforuminfos. The two are set independently, and nothing keeps
 * them in step. Neither class implements Serializable.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PhotoForumInfoData {

    @SerializedName("ErrorCode")
    public int errorCode;
    @SerializedName("ErrorInfo")
    public String errorInfo;
    /**
     * This stays null unless the reply has a photoforuminfo key or the setter is called.
     */
    public PhotoForumInfo  photoforuminfo;
    public ArrayList<PhotoForumInfo> photoforuminfos;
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

    public void setPhotoforuminfo(PhotoForumInfo photoforuminfo) {
        this.photoforuminfo = photoforuminfo;
    }
    public PhotoForumInfo getPhotoforuminfo() {
        return photoforuminfo;
    }

    public ArrayList<PhotoForumInfo> getPhotoforuminfos() {
        return photoforuminfos;
    }

    public void setPhotoforuminfos(ArrayList<PhotoForumInfo> photoforuminfos) {
        this.photoforuminfos = photoforuminfos;
    }

    /**
     * Most accessors here have no access modifier, so only classes in this package can call them,
     * and code elsewhere must read the public fields directly. Only getLogo and setLogo are
     * public.
     */
    public static class PhotoForumInfo {
        String getForunID() {
            return ForunID;
        }

        void setForunID(String forunID) {
            ForunID = forunID;
        }

        public String PhotoName;
        /**
         * ForunID is spelled this way in both the field and its accessors. With no SerializedName,
         * the field name itself is the key the input must match.
         */
        public String ForunID;
        public String Content;
        public String Intime;
        public String FromPersonID;
        public String FromPersonName;
    /**
     * This field is lowercase unlike the others, so its matching key is logo, not Logo.
     */
    public String logo;

        String getPhotoName() {
            return PhotoName;
        }
        void setPhotoName(String photoName) {
            PhotoName = photoName;
        }
        String getContent() {
            return Content;
        }
        void setContent(String content) {
            Content = content;
        }
        String getIntime() {
            return Intime;
        }
        void setIntime(String intime) {
            Intime = intime;
        }
        String getFromPersonID() {
            return FromPersonID;
        }
        void setFromPersonID(String fromPersonID) {
            FromPersonID = fromPersonID;
        }
        String getFromPersonName() {
            return FromPersonName;
        }
        void setFromPersonName(String fromPersonName) { FromPersonName = fromPersonName;}

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }

}
