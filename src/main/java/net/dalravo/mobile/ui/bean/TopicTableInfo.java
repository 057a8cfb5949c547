/*
 * Holds one table row as a RowID, a name, content and three score-related values, without the
 * garden, topic or student identifiers that TopicTable carries.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class TopicTableInfo implements Serializable {

    /**
     * RowID : 1
     * RowName : 目标
     * RowContent : 自变量
     * Score : 0
     * TotalScore : 0
     * Maxlength : 0
     */

    private String RowID;
    private String RowContent;
    /**
     * Score and Maxlength are Strings here while TotalScore is an int, so an unset TotalScore
     * reads 0 but an unset Score or Maxlength reads null.
     */
    private String Score;
    private int TotalScore;
    private String RowName;
    private String Maxlength;

    public String getRowID() {
        return RowID;
    }

    public void setRowID(String RowID) {
        this.RowID = RowID;
    }

    public String getRowContent() {
        return RowContent;
    }

    public void setRowContent(String RowContent) {
        this.RowContent = RowContent;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public int getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(int TotalScore) {
        this.TotalScore = TotalScore;
    }

    public String getRowName() {
        return RowName;
    }

    public void setRowName(String RowName) {
        this.RowName = RowName;
    }

    public String getMaxlength() {
        return Maxlength;
    }

    public void setMaxlength(String Maxlength) {
        this.Maxlength = Maxlength;
    }
}
