/*
 * Holds an error code, error text and a list of ClassBBC per-student rows with name, number, grade
 * name, login count, last login time and an up count. ErrorCode and ErrorInfo are mapped to
 * lower-case fields through Gson annotations, and the remaining fields bind under their own names.
 * Renaming a capitalised field therefore changes the JSON key it binds to.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassBBCData {

    /**
     * This explicit no-argument constructor only calls super(), so it behaves like the default
     * one. Keeping it means new ClassBBCData() still compiles if other constructors are added.
     */
    public ClassBBCData() {
        super();

    }

    @SerializedName("ErrorCode")
    public int errorCode;
    @SerializedName("ErrorInfo")
    public String errorInfo;
    public ArrayList<ClassBBC> classbbcrecords;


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

    public ArrayList<ClassBBC> getClassbbcrecords() {
        return classbbcrecords;
    }

    public void setClassbbcrecords(ArrayList<ClassBBC> classbbcrecords) {
        this.classbbcrecords = classbbcrecords;
    }


    /**
     * Static nested, so rows can be created without an enclosing ClassBBCData.
     */
    public static class ClassBBC {

        public ClassBBC() {
            super();

        }

        public int PersonID;
        public String StuName;
        public String StuNum;
        public String Gradename;
        public int LoginCount;
        /**
         * The last login time is text as received. LoginCount and UpCount are plain ints with no
         * link to it or to each other.
         */
        public String LastLoginTime;
        public int UpCount;

        public int getPersonID() {

            return PersonID;
        }

        public void setPersonID(int personID) {
            PersonID = personID;
        }

        public String getStuName() {
            return StuName;
        }

        public void setStuName(String stuName) {
            StuName = stuName;
        }


        public String getStuNum() {
            return StuNum;
        }

        public void setStuNum(String stuNum) {
            StuNum = stuNum;
        }

        public String getGradename() {
            return Gradename;
        }

        public void setGradename(String gradename) {
            Gradename = gradename;
        }

        public int getLoginCount() {
            return LoginCount;
        }

        public void setLoginCount(int loginCount) {
            LoginCount = loginCount;
        }

        public String getLastLoginTime() {
            return LastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            LastLoginTime = lastLoginTime;
        }

        public int getUpCount() {
            return UpCount;
        }

        public void setUpCount(int upCount) {
            UpCount = upCount;
        }

    }

}
