/*
 * Models a reply that holds a list of TopicTable rows plus its own status fields. Unlike the
 * sibling result classes, it does not extend ResultInfoData, so Success, Method, ResultType and
 * Result are declared here and are the only status fields this type has. Because the reply and its
 * rows are all Serializable, they can move together as one object.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicTableData implements Serializable {
    /**
     * Null until set; getData hands back the stored list, not a copy.
     */
    private ArrayList<TopicTable> Data;

    public ArrayList<TopicTable> getData() {
        return Data;
    }

    public void setData(ArrayList<TopicTable> data) {
        Data = data;
    }

    /**
     * Defaults to false, so a reply in which this was never set reads as unsuccessful.
     */
    private boolean Success;
    private String Method;
    private String ResultType;
    private String Result;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getMethod() {
        return Method;
    }

    public void setMethod(String Method) {
        this.Method = Method;
    }

    public String getResultType() {
        return ResultType;
    }

    public void setResultType(String ResultType) {
        this.ResultType = ResultType;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    /**
     * One table row of a topic, with the same eleven fields as
     * TopicOneContentData.TopicOneContent. The two classes are independent, so an edit to one must
     * be repeated by hand in the other if they are to stay alike.
     */
    public static class TopicTable implements Serializable {


        /**
         * ID : 0_4_201608261808589446
         * GardenID : 4
         * TopicID : 20160626181622450
         * StudentID : 0
         * RowID : 4
         * RowName : 目标 
         * RowContent : 因变量
         * Maxlength : 0
         * TotalScore : 0
         * Score : 0
         * ScoreImg : /Group120/M00/0D/E6/CgAKWVe8mfiAH04fAAAQAAAAAAk667.png
         */

        private String ID;
        /**
         * GardenID and StudentID are ints while ID, TopicID and RowID are Strings; unset ints read
         * as 0.
         */
        private int GardenID;
        private String TopicID;
        private int StudentID;
        private String RowID;
        private String RowName;
        private String RowContent;
        /**
         * Maxlength, TotalScore and Score are ints here, whereas TopicTableInfo keeps Score and
         * Maxlength as Strings, so moving values between the two needs a conversion.
         */
        private int Maxlength;
        private int TotalScore;
        private int Score;
        private String ScoreImg;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public int getGardenID() {
            return GardenID;
        }

        public void setGardenID(int GardenID) {
            this.GardenID = GardenID;
        }

        public String getTopicID() {
            return TopicID;
        }

        public void setTopicID(String TopicID) {
            this.TopicID = TopicID;
        }

        public int getStudentID() {
            return StudentID;
        }

        public void setStudentID(int StudentID) {
            this.StudentID = StudentID;
        }

        public String getRowID() {
            return RowID;
        }

        public void setRowID(String RowID) {
            this.RowID = RowID;
        }

        public String getRowName() {
            return RowName;
        }

        public void setRowName(String RowName) {
            this.RowName = RowName;
        }

        public String getRowContent() {
            return RowContent;
        }

        public void setRowContent(String RowContent) {
            this.RowContent = RowContent;
        }

        public int getMaxlength() {
            return Maxlength;
        }

        public void setMaxlength(int Maxlength) {
            this.Maxlength = Maxlength;
        }

        public int getTotalScore() {
            return TotalScore;
        }

        public void setTotalScore(int TotalScore) {
            this.TotalScore = TotalScore;
        }

        public int getScore() {
            return Score;
        }

        public void setScore(int Score) {
            this.Score = Score;
        }

        public String getScoreImg() {
            return ScoreImg;
        }

        public void setScoreImg(String ScoreImg) {
            this.ScoreImg = ScoreImg;
        }

    }
}
