/*
 * Models a reply that extends ResultInfoData and carries a list of TopicOneContent rows, one per
 * table row of a topic. Both classes implement Serializable, so a whole reply, rows included, can
 * be passed as one serializable object.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicOneContentData extends ResultInfoData implements Serializable{


	/**
	 * Null until set; getData returns the stored list itself rather than a copy, so callers who
	 * edit it change this object's rows.
	 */
	private ArrayList<TopicOneContent> Data;

	public ArrayList<TopicOneContent> getData() {
		return Data;
	}

	public void setData(ArrayList<TopicOneContent> data) {
		Data = data;
	}


	/**
	 * Holds one row: its identifiers, its name and content, a length limit and scores. Its fields
	 * match TopicTableData.TopicTable one for one, but the two are separate types, so a change to
	 * one does not carry over to the other.
	 */
	public static class TopicOneContent implements Serializable {
		/**
		 * ID : 0_4_201607191216194871
		 * GardenID : 4
		 * TopicID : 20160719121619335
		 * StudentID : 200001
		 * RowID : 1
		 * RowName :
		 * RowContent :
		 * Maxlength : 166
		 * TotalScore : 0
		 * Score : 0
		 * ScoreImg :
		 */

		private String ID;
		/**
		 * The int fields default to 0 when never set, so a zero score or ID can mean either a real
		 * zero or a missing value.
		 */
		private int GardenID;
		private String TopicID;
		private int StudentID;
		private String RowID;
		private String RowName;
		private String RowContent;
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
