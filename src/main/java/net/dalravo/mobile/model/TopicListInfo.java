/*
 * Holds one summary entry of a topic list, as grouped under a TopicMonthInfo: ids, title, type,
 * year and month, counts and limits. Unlike TopicInfo, almost every field is a String, PersonID
 * and HasData included.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

public class TopicListInfo implements Serializable {

	private String PersonID;
	private String Summary;
	private String TopicType;
	private String TopicID;
	private String Title;
	private String TopicYear;
	private String TopicMonth;
	/**
	 * HasData is a String here, not a boolean as in TopicInfo, so its value is compared as text.
	 */
	private String HasData;

	/**
	 * TotalCount and DoneCount are strings; any progress ratio needs both parsed to numbers first.
	 */
	private String TotalCount;
	private String DoneCount;
	/**
	 * IsDistribution is the only boolean field, read through isIsDistribution.
	 */
	private boolean IsDistribution;

	/**
	 * Floats that the getters truncate toward zero to int, as in TopicInfo: a stored 7.6 reads
	 * back as 7.
	 */
	private float LIMITX, LIMITY, LIMITZ;

	public String getPersonID() {
		return PersonID;
	}

	public void setPersonID(String personID) {
		PersonID = personID;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getTopicType() {
		return TopicType;
	}

	public void setTopicType(String topicType) {
		TopicType = topicType;
	}

	public String getTopicID() {
		return TopicID;
	}

	public void setTopicID(String topicID) {
		TopicID = topicID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTopicYear() {
		return TopicYear;
	}

	public void setTopicYear(String topicYear) {
		TopicYear = topicYear;
	}

	public String getTopicMonth() {
		return TopicMonth;
	}

	public void setTopicMonth(String topicMonth) {
		TopicMonth = topicMonth;
	}

	public String getHasData() {
		return HasData;
	}

	public void setHasData(String hasData) {
		HasData = hasData;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	public String getDoneCount() {
		return DoneCount;
	}

	public void setDoneCount(String doneCount) {
		DoneCount = doneCount;
	}

	public boolean isIsDistribution() {
		return IsDistribution;
	}

	public void setIsDistribution(boolean isDistribution) {
		IsDistribution = isDistribution;
	}

	public int getLIMITX() {
		return (int) LIMITX;
	}

	public void setLIMITX(float lIMITX) {
		LIMITX = lIMITX;
	}

	public int getLIMITY() {
		return (int) LIMITY;
	}

	public void setLIMITY(float lIMITY) {
		LIMITY = lIMITY;
	}

	public int getLIMITZ() {
		return (int) LIMITZ;
	}

	public void setLIMITZ(float lIMITZ) {
		LIMITZ = lIMITZ;
	}

}
