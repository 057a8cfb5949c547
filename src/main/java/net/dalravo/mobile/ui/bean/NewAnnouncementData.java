/*
 * Holds a Gson-parsed announcement response: an error code and message, a count and a list of
 * announcements, each with nested read and unread tallies. Gson fills the public fields from JSON
 * by exact name, with only ErrorCode and ErrorInfo remapped, and callers read the values back
 * through the getters or directly. All three nested levels are static Serializable classes, so the
 * whole parsed graph can go through Java serialization.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公告
 */
public class NewAnnouncementData implements Serializable {

    /**
     * Maps the capitalized key onto errorCode. The unannotated fields below, lowercase or
     * capitalized like ReadCount, bind only by their exact names.
     */
    @SerializedName("ErrorCode")
    public int errorCode;

    @SerializedName("ErrorInfo")
    public String errorInfo;

    /**
     * Taken from the response as is. Nothing here ties it to announcements.size(), so the two can
     * differ.
     */
    public int count;

    /**
     * Null when the key is missing; the getter returns this list itself, not a copy.
     */
    public ArrayList<NewAnnouncement> announcements;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<NewAnnouncement> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(ArrayList<NewAnnouncement> announcements) {
        this.announcements = announcements;

    }

    /**
     * Field names are JSON keys case for case, so Titlel binds only to a key spelled Titlel, and
     * ID only to ID.
     */
    public static class NewAnnouncement implements Serializable {
        /** 公告ID*/
        public int ID;
        /** 发送者姓名*/
        public String SendName;
        /** 标题*/
        public String Titlel;
        /** 内容*/
        public String Content;
        /** 发送时间*/
        public String Intime;
        /** 发送者ID*/
        public int senderid;
        /** 公告类别*/
        public int atype;
        /** 在班级中的ID*/
        public int classid;
        /** 在年级群中的ID*/
        public int gid;
        /** 教师查看表中已读和未读信息ID*/
        public int t_viewids;
        /** 家长查看表中已读和未读信息ID*/
        public int s_viewids;
        /** 已读和未读数量*/
        public CountInfo count;

        public int getID() {
            return ID;
        }

        /**
         * The parameter iD differs from the field ID only in case, so the assignment needs no
         * this.
         */
        public void setID(int iD) {
            ID = iD;
        }

        public String getSendName() {
            return SendName;
        }

        public void setSendName(String sendName) {
            SendName = sendName;
        }

        public String getTitlel() {
            return Titlel;
        }

        public void setTitlel(String titlel) {
            Titlel = titlel;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getIntime() {
            return Intime;
        }

        public void setIntime(String intime) {
            Intime = intime;
        }

        public int getSenderid() {
            return senderid;
        }

        public void setSenderid(int senderid) {
            this.senderid = senderid;
        }

        public int getAtype() {
            return atype;
        }

        public void setAtype(int atype) {
            this.atype = atype;
        }

        public int getClassid() {
            return classid;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public int getT_viewids() {
            return t_viewids;
        }

        public void setT_viewids(int t_viewids) {
            this.t_viewids = t_viewids;
        }

        public int getS_viewids() {
            return s_viewids;
        }

        public void setS_viewids(int s_viewids) {
            this.s_viewids = s_viewids;
        }

        /**
         * Shares its name with the outer int count but is an object here. It is null when the
         * announcement has no count key.
         */
        public CountInfo getCount() {
            return count;
        }

        public void setCount(CountInfo count) {
            this.count = count;
        }

        /**
         * Holds six independent ints. Nothing here checks that ReadCount equals TRCount plus
         * SRCount, or any other sum: with TRCount 3 and SRCount 5, ReadCount is whatever the
         * response sent, not necessarily 8.
         */
        public static class CountInfo implements Serializable {
            /** 已读*/
            public int ReadCount;
            /** 未读*/
            public int UnReadCount;
            /** 班级教师已读数量*/
            public int TRCount;
            /** 班级教师未读数量*/
            public int TURCount;
            /** 班级家长已读数量*/
            public int SRCount;
            /** 班级家长未读数量*/
            public int SURCount;

            public int getReadCount() {
                return ReadCount;
            }

            /**
             * Setters take lowercase-led parameters such as readCount and assign the capitalized
             * fields. They do no range checks, so negative counts are stored as given.
             */
            public void setReadCount(int readCount) {
                ReadCount = readCount;
            }

            public int getUnReadCount() {
                return UnReadCount;
            }

            public void setUnReadCount(int unReadCount) {
                UnReadCount = unReadCount;
            }

            public int getTRCount() {
                return TRCount;
            }

            public void setTRCount(int tRCount) {
                TRCount = tRCount;
            }

            public int getTURCount() {
                return TURCount;
            }

            public void setTURCount(int tURCount) {
                TURCount = tURCount;
            }

            public int getSRCount() {
                return SRCount;
            }

            public void setSRCount(int sRCount) {
                SRCount = sRCount;
            }

            public int getSURCount() {
                return SURCount;
            }

            public void setSURCount(int sURCount) {
                SURCount = sURCount;
            }
        }
    }
}
