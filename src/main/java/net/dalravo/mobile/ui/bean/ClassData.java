/*
 * Holds an error code and text, a list of Clazz entries and a g_scount total, with the JSON keys
 * ErrorCode and ErrorInfo mapped by Gson annotations. Clazz implements Parcelable so single
 * entries can be written to an Android Parcel. writeToParcel flattens the four fields, and CREATOR
 * rebuilds them in the same order.
 */
package net.dalravo.mobile.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 班级信息
 */
public class ClassData {

    @SerializedName("ErrorCode")
    public int errorCode;
    @SerializedName("ErrorInfo")
    public String errorInfo;
    public ArrayList<Clazz> classlist;
    /**
     * Stored as received. Nothing here sums the c_scount values of classlist into it, so the two
     * can differ.
     */
    public int g_scount;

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

    public ArrayList<Clazz> getClasslist() {
        return classlist;
    }

    public void setClasslist(ArrayList<Clazz> classlist) {
        this.classlist = classlist;
    }

    public int getG_scount() {
        return g_scount;
    }

    public void setG_scount(int g_scount) {
        this.g_scount = g_scount;
    }

    public static class Clazz implements Parcelable {

        public int classid;
        public String classname;
        public int gradenum;
        public int c_scount;

        /**
         * Reads fields in exactly the order writeToParcel writes them: int, String, int, int. For
         * classid 4, classname "A", gradenum 2 and c_scount 30, the parcel holds 4, "A", 2, 30 and
         * is read back through the same setters. Swapping any two int reads would put values into
         * the wrong fields without any error.
         */
        public static final Creator<Clazz> CREATOR = new Creator<Clazz>() {
            @Override
            public Clazz createFromParcel(Parcel source) {
                Clazz clazz = new Clazz();
                clazz.setClassid(source.readInt());
                clazz.setClassname(source.readString());
                clazz.setGradenum(source.readInt());
                clazz.setC_scount(source.readInt());
                return clazz;
            }

            @Override
            public Clazz[] newArray(int size) {
                return new Clazz[size];
            }
        };

        public int getClassid() {
            return classid;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public int getGradenum() {
            return gradenum;
        }

        public void setGradenum(int gradenum) {
            this.gradenum = gradenum;
        }

        public int getC_scount() {
            return c_scount;
        }

        public void setC_scount(int c_scount) {
            this.c_scount = c_scount;
        }

        /**
         * Sets all four fields in the order classid, classname, gradenum, c_scount, and the third
         * argument lands in gradenum.
         */
        public Clazz(int classid, String classname, int gardenum, int c_scount) {
            this.classid = classid;
            this.classname = classname;
            this.gradenum = gardenum;
            this.c_scount = c_scount;

        }

        public Clazz() {
            super();
        }

        @Override
        public int describeContents() {
            // Zero means the parcel content holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(classid);
            dest.writeString(classname);
            dest.writeInt(gradenum);
            dest.writeInt(c_scount);

        }
    }

}
