/*
 * Holds the result of a login: an error code and message plus a LoginInfo with the user's class,
 * garden, grade, department and app-list details. @EBean with singleton scope marks User as one
 * shared instance, which User_.getInstance_ supplies. Every field is public and also has a getter
 * and setter, so values can be read either way. LoginInfo nests a list of ApplistItem entries, and
 * all three levels implement Serializable, so the whole login state can be serialized as one
 * object.
 */
package net.dalravo.mobile.ui.bean;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.io.Serializable;
import java.util.ArrayList;

@EBean(scope = Scope.Singleton)
public class User implements Serializable {
    public int ErrorCode;
    public String ErrorInfo;
    /**
     * The field shares its name with the nested class LoginInfo; in an expression such as the
     * setter's assignment the name resolves to this field, while in a type position it names the
     * class.
     */
    public LoginInfo LoginInfo;


    /**
     * These getters and setters only read and write the public fields, with no checks, so a null
     * string or any int passes through unchanged.
     */
    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return ErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        ErrorInfo = errorInfo;
    }

    public LoginInfo getLoginInfo() {
        return LoginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        LoginInfo = loginInfo;
    }


    /**
     * Builds a one-line text form; LoginInfo is appended through its own toString, or as null when
     * unset.
     */
    @Override
    public String toString() {
        return "User{" +
                "ErrorCode=" + ErrorCode +
                ", ErrorInfo='" + ErrorInfo + '\'' +
                ", LoginInfo=" + LoginInfo +
                '}';
    }

    /**
     * Login details for one user. Most ids, including classID, gardenID and gradeid, are Strings,
     * while userid, DepartmentID and ParentGid are ints that read 0 when unset.
     */
    public static class LoginInfo implements Serializable {
        public String classID;
        public String className;
        public String cname;


        /**
         * This errorInfo is separate from User.ErrorInfo; setting one leaves the other unchanged.
         */
        public String errorInfo;
        public String gardenID;
        public String gardenName;

        /**
         * Starts as an empty string instead of null, so getGradenum returns an empty string on a
         * newly constructed instance; every other String field here starts as null.
         */
        public String gradenum = "";

        public String gradetype;
        public String gradeid;
        public String job;
        public String memberid;
        public int userid;
        public String userName;
        public String pwd;
        public String logo;
        public String phone;
        public String MobileLogo;
        public String MobileTitle;
        /**
         * AppList is kept as one String beside the typed applists list; nothing in this class
         * keeps the two in step.
         */
        public String AppList;
        public String Url;
        /**
         * Null until set; getApplists returns the list itself, so changes made through it show up
         * here.
         */
        public ArrayList<ApplistItem> applists;
        /**
         * The accessors for this field are isParentGarden and setParentGarden, so bean-style tools
         * see a property named parentGarden rather than isParentGarden.
         */
        public boolean isParentGarden;
        public String DepartmentName;
        public int DepartmentID;
        /**
         * ParentGid is an int held beside isParentGarden; the two are set independently, and
         * nothing here relates them.
         */
        public int ParentGid;

        public String getClassID() {
            return classID;
        }

        public void setClassID(String classID) {
            this.classID = classID;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public void setErrorInfo(String errorInfo) {
            this.errorInfo = errorInfo;
        }

        public String getGardenID() {
            return gardenID;
        }

        public void setGardenID(String gardenID) {
            this.gardenID = gardenID;
        }

        public String getGardenName() {
            return gardenName;
        }

        public void setGardenName(String gardenName) {
            this.gardenName = gardenName;
        }

        public String getGradenum() {
            return gradenum;
        }

        public void setGradenum(String gradenum) {
            this.gradenum = gradenum;
        }

        public String getGradetype() {
            return gradetype;
        }

        public void setGradetype(String gradetype) {
            this.gradetype = gradetype;
        }

        public String getGradeid() {
            return gradeid;
        }

        public void setGradeid(String gradeid) {
            this.gradeid = gradeid;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getUserName() {
            return userName;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMobileLogo() {
            return MobileLogo;
        }

        public void setMobileLogo(String mobileLogo) {
            MobileLogo = mobileLogo;
        }

        public String getMobileTitle() {
            return MobileTitle;
        }

        public void setMobileTitle(String mobileTitle) {
            MobileTitle = mobileTitle;
        }

        public String getAppList() {
            return AppList;
        }

        public void setAppList(String appList) {
            AppList = appList;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public ArrayList<ApplistItem> getApplists() {
            return applists;
        }

        public void setApplists(ArrayList<ApplistItem> applists) {
            this.applists = applists;
        }


        public boolean isParentGarden() {
            return isParentGarden;
        }

        /**
         * Writes the isParentGarden field; the parameter name drops the is prefix.
         */
        public void setParentGarden(boolean parentGarden) {
            isParentGarden = parentGarden;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public void setDepartmentName(String departmentName) {
            DepartmentName = departmentName;
        }

        public int getDepartmentID() {
            return DepartmentID;
        }

        public void setDepartmentID(int departmentID) {
            DepartmentID = departmentID;
        }

        public int getParentGid() {
            return ParentGid;
        }

        public void setParentGid(int parentGid) {
            ParentGid = parentGid;
        }

        /**
         * Lists every field in declaration order except phone and applists; isParentGarden,
         * DepartmentID and ParentGid are wrapped in quotes even though they are not Strings.
         */
        @Override
        public String toString() {
            return "LoginInfo{" +
                    "classID='" + classID + '\'' +
                    ", className='" + className + '\'' +
                    ", cname='" + cname + '\'' +
                    ", errorInfo='" + errorInfo + '\'' +
                    ", gardenID='" + gardenID + '\'' +
                    ", gardenName='" + gardenName + '\'' +
                    ", gradenum='" + gradenum + '\'' +
                    ", gradetype='" + gradetype + '\'' +
                    ", gradeid='" + gradeid + '\'' +
                    ", job='" + job + '\'' +
                    ", memberid='" + memberid + '\'' +
                    ", userid=" + userid +
                    ", userName='" + userName + '\'' +
                    ", pwd='" + pwd + '\'' +
                    ", logo='" + logo + '\'' +
                    ", MobileLogo='" + MobileLogo + '\'' +
                    ", MobileTitle='" + MobileTitle + '\'' +
                    ", AppList='" + AppList + '\'' +
                    ", Url='" + Url + '\'' +
                    ", isParentGarden='" + isParentGarden + '\'' +
                    ", DepartmentName='" + DepartmentName + '\'' +
                    ", DepartmentID='" + DepartmentID + '\'' +
                    ", ParentGid='" + ParentGid + '\'' +
                    '}';
        }

        /**
         * One entry of the app list: a code, a URL, a title and a logo, all Strings that stay null
         * until set.
         */
        public static class ApplistItem implements Serializable {
            public String scode;
            public String url;
            public String title;
            public String logo;

            public String getScode() {
                return scode;
            }

            public void setScode(String scode) {
                this.scode = scode;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }
        }
    }


}
