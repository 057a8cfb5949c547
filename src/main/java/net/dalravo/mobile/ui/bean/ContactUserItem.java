/*
 * Flat Serializable row that puts department fields, contact fields and class fields in one type.
 * Nothing in the class ties these fields together or checks which of them are set. All fields are
 * public, so direct field writes and the setters reach the same state.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * Java serialization works here because every field is a String or an int; a new field of a
 * non-serializable type would make serialization throw.
 */
public class ContactUserItem implements Serializable {
    public int DepartmentID;
    public String DepartmentName;
    /**
     * An int with no meaning fixed by this class, which neither reads nor checks it.
     */
    public int kind;
    /**
     * Stored as given and not derived from any list, so it can disagree with the real number of
     * entries.
     */
    public int TCount;
    public String contactName;
    public String TMobile;
    public String contactAvatarUrl;
    public String contactId;
    public String className;
    public int sutdentNum;
    public String TPos;
    public String memberId;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactAvatarUrl() {
        return contactAvatarUrl;
    }

    public void setContactAvatarUrl(String contactAvatarUrl) {
        this.contactAvatarUrl = contactAvatarUrl;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getSutdentNum() {
        return sutdentNum;
    }

    public void setSutdentNum(int sutdentNum) {
        this.sutdentNum = sutdentNum;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getTPos() {
        return TPos;
    }

    public void setTPos(String tPos) {
        TPos = tPos;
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

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getTCount() {
        return TCount;
    }

    public void setTCount(int TCount) {
        this.TCount = TCount;
    }

    public String getTMobile() {
        return TMobile;
    }

    public void setTMobile(String TMobile) {
        this.TMobile = TMobile;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
