/*
 * Holds the reply to adding a topic: ResultInfoData supplies the shared result fields, and Data
 * holds one nested AddTopicReslut record. AddTopicReslut is a plain set of fields whose getters
 * and setters read and write the private fields of the same name. Most of its fields are declared
 * in typed groups at the end of the class.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class AddTopicReslutData extends ResultInfoData {
	/**
	 * Private static nested class, so it can only be named inside AddTopicReslutData; it
	 * implements Serializable on its own.
	 */
	private static class AddTopicReslut implements Serializable {
		/**
		 * Usertype and Grade are declared here, apart from the grouped fields at the bottom; where
		 * a field is declared has no effect on its accessors.
		 */
		private int Usertype;
		private int Grade;
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public int getGardenID() {
			return GardenID;
		}
		public void setGardenID(int gardenID) {
			GardenID = gardenID;
		}
		public String getTopicID() {
			return TopicID;
		}
		public void setTopicID(String topicID) {
			TopicID = topicID;
		}
		public String getTopictypeCode() {
			return TopictypeCode;
		}
		public void setTopictypeCode(String topictypeCode) {
			TopictypeCode = topictypeCode;
		}
		public String getTopicclassCode() {
			return TopicclassCode;
		}
		public void setTopicclassCode(String topicclassCode) {
			TopicclassCode = topicclassCode;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getTag() {
			return Tag;
		}
		public void setTag(String tag) {
			Tag = tag;
		}
		public String getSummary() {
			return Summary;
		}
		public void setSummary(String summary) {
			Summary = summary;
		}
		/**
		 * Boolean getters add the is prefix to the field name, so Isenable is read through
		 * isIsenable and Iseditor through isIseditor.
		 */
		public boolean isIsenable() {
			return Isenable;
		}
		public void setIsenable(boolean isenable) {
			Isenable = isenable;
		}
		public boolean isIseditor() {
			return Iseditor;
		}
		public void setIseditor(boolean iseditor) {
			Iseditor = iseditor;
		}
		public boolean isEnabletext() {
			return Enabletext;
		}
		public void setEnabletext(boolean enabletext) {
			Enabletext = enabletext;
		}
		public boolean isIsdistribution() {
			return Isdistribution;
		}
		public void setIsdistribution(boolean isdistribution) {
			Isdistribution = isdistribution;
		}
		/**
		 * Limitx, Limity and Limitz are doubles and read 0.0 until set.
		 */
		public double getLimitx() {
			return Limitx;
		}
		public void setLimitx(double limitx) {
			Limitx = limitx;
		}
		public double getLimity() {
			return Limity;
		}
		public void setLimity(double limity) {
			Limity = limity;
		}
		public double getLimitz() {
			return Limitz;
		}
		public void setLimitz(double limitz) {
			Limitz = limitz;
		}
		public int getUsertype() {
			return Usertype;
		}
		public void setUsertype(int usertype) {
			Usertype = usertype;
		}
		public String getStatus() {
			return Status;
		}
		public void setStatus(String status) {
			Status = status;
		}
		public int getCreatedBy() {
			return CreatedBy;
		}
		public void setCreatedBy(int createdBy) {
			CreatedBy = createdBy;
		}
		public String getCreatedDate() {
			return CreatedDate;
		}
		public void setCreatedDate(String createdDate) {
			CreatedDate = createdDate;
		}
		public int getLastUpdatedBy() {
			return LastUpdatedBy;
		}
		public void setLastUpdatedBy(int lastUpdatedBy) {
			LastUpdatedBy = lastUpdatedBy;
		}
		public String getLastUpdatedDate() {
			return LastUpdatedDate;
		}
		public void setLastUpdatedDate(String lastUpdatedDate) {
			LastUpdatedDate = lastUpdatedDate;
		}
		public int getGrade() {
			return Grade;
		}
		public void setGrade(int grade) {
			Grade = grade;
		}
		public int getTopicYear() {
			return TopicYear;
		}
		public void setTopicYear(int topicYear) {
			TopicYear = topicYear;
		}
		public int getTopicMonth() {
			return TopicMonth;
		}
		public void setTopicMonth(int topicMonth) {
			TopicMonth = topicMonth;
		}
		/**
		 * The strings stay null until set, while the ints below default to 0 and the booleans to
		 * false, so an unset int reads the same as a stored 0.
		 */
		private String ID,TopictypeCode,TopicclassCode,Title,Tag,Summary,Status;
		private String  CreatedDate,LastUpdatedDate,TopicID;
		private int GardenID,CreatedBy,LastUpdatedBy,TopicYear,TopicMonth;
		private boolean Isenable,Iseditor,Enabletext,Isdistribution;
		private double Limitx,Limity,Limitz;
	}
	
	/**
	 * Single topic record of the reply; null until assigned.
	 */
	private AddTopicReslut Data;

}
