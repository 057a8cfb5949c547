/*
 * Holds a Gson-parsed response with an error code, an error message and a list of growth records
 * read from the footprints key. Each record is a flat Serializable object whose fields Gson fills
 * by exact field name. The getters and setters only read and write those public fields.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 成长记录
 */
public class GrowthRecordData implements Serializable {

    /**
     * SerializedName maps ErrorCode onto this field; the remaining fields use their own names as
     * JSON keys.
     */
    @SerializedName("ErrorCode")
    public int errorCode;

    @SerializedName("ErrorInfo")
    public String errorInfo;

    /**
     * Gson reads this from footprints. It stays null when that key is absent, so callers must
     * check before iterating.
     */
    public ArrayList<GrowthRecord> footprints;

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

    public ArrayList<GrowthRecord> getFootprints() {
        return footprints;
    }

    public void setFootprints(ArrayList<GrowthRecord> footprints) {
        this.footprints = footprints;

    }

    public static class GrowthRecord implements Serializable {
        /** 日志ID*/
        public String muid;
        /** 标题*/
        public String mname;
        /** 模板年份*/
        public String moldyear;
        /** 模板期次*/
        public String session;
        /** 日志背景图*/
        public String mbg;
        /** 音乐文件*/
        public String msound;
        /** 年级名称*/
        public String gradename;
        /** 年级ID*/
        public int grade;

        /** 页码文件*/
        public String listnames;

        /**
         * Defaults to false when the response omits iscurrent, which reads the same as an explicit
         * false.
         */
        public boolean iscurrent;

        public String getMuid() {
            return muid;
        }

        public void setMuid(String muid) {
            this.muid = muid;
        }

        public String getMname() {
            return mname;
        }

        public void setMname(String mname) {
            this.mname = mname;
        }

        public String getMoldyear() {
            return moldyear;
        }

        public void setMoldyear(String moldyear) {
            this.moldyear = moldyear;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getMbg() {
            return mbg;
        }

        public void setMbg(String mbg) {
            this.mbg = mbg;
        }

        public String getMsound() {
            return msound;
        }

        public void setMsound(String msound) {
            this.msound = msound;
        }

        public String getGradename() {
            return gradename;
        }

        public void setGradename(String gradename) {
            this.gradename = gradename;
        }

        /**
         * grade is an int beside the string gradename, so Gson needs a JSON number or a numeric
         * string here.
         */
        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getListnames() {
            return listnames;
        }

        public void setListnames(String listnames) {
            this.listnames = listnames;
        }

        /**
         * Named isIscurrent by the JavaBeans boolean pattern. Gson ignores this accessor and binds
         * the iscurrent field directly.
         */
        public boolean isIscurrent() {
            return iscurrent;
        }

        public void setIscurrent(boolean iscurrent) {
            this.iscurrent = iscurrent;
        }

    }
}
