/*
 * Holds a Gson-parsed response with an error code, an error message and a list of templates, each
 * a flat record of mostly string fields. Gson fills the public fields from JSON, and callers read
 * them through the getters or directly. Both classes are Serializable, so a parsed list can travel
 * through Java serialization.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GardenTemplateData implements Serializable {

    /**
     * Maps the capitalized JSON key onto this field; the other fields rely on matching their own
     * field names exactly.
     */
    @SerializedName("ErrorCode")
    public int errorCode;

    @SerializedName("ErrorInfo")
    public String errorInfo;

    /**
     * Null rather than empty when the response has no pagelist key. The getter returns this same
     * list, not a copy.
     */
    public ArrayList<GardenTemplate> pagelist;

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

    public ArrayList<GardenTemplate> getPagelist() {
        return pagelist;
    }

    public void setPagelist(ArrayList<GardenTemplate> pagelist) {
        this.pagelist = pagelist;

    }

    /**
     * Being static, instances carry no reference to an enclosing GardenTemplateData when
     * serialized. The class declares no serialVersionUID, so changing its fields changes its
     * computed stream version.
     */
    public static class GardenTemplate implements Serializable {
        public String month;
        public String intime;
        public String guid;
        public String pagexml;
        public String background;
        public String bgfile;
        public String listname;
        /**
         * psort is the only int here. A missing key leaves it at 0, and a non-numeric JSON value
         * makes Gson's parse fail.
         */
        public int psort;
        public String attribute;
        public String pname;
        /**
         * Unlike the other fields, this name is camel case, so the JSON key must be spelled
         * photoUrl with the capital U.
         */
        public String photoUrl;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getListname() {
            return listname;
        }

        public void setListname(String listname) {
            this.listname = listname;
        }

        public int getPsort() {
            return psort;
        }

        public void setPsort(int psort) {
            this.psort = psort;
        }

        public String getAttribute() {
            return attribute;
        }

        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getIntime() {
            return intime;
        }

        public void setIntime(String intime) {
            this.intime = intime;
        }

        public String getPagexml() {
            return pagexml;
        }

        public void setPagexml(String pagexml) {
            this.pagexml = pagexml;
        }

        public String getBgfile() {
            return bgfile;
        }

        public void setBgfile(String bgfile) {
            this.bgfile = bgfile;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

    }
}
