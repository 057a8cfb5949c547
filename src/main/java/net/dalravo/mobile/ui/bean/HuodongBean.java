/*
 * Holds an activity list. data is a list of HuodongDetail, each describing one activity: id,
 * title, summary, status, send time, participant count, link, whether it can be joined, and
 * addition, type and result strings.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 活动列表
 */
public class HuodongBean {

	private List<HuodongDetail> data;

	public List<HuodongDetail> getData() {
		return data;
	}

	public void setData(List<HuodongDetail> data) {
		this.data = data;
	}

	/**
	 * 一个活动。status 为 "processing"、"pending" 或 "terminated"
	 */
	public static class HuodongDetail {

		/**
		 * cover is public while every other field here is private, so it can be read or set
		 * directly as well as through its accessors.
		 */
		public String cover;
		private int id;
		private String title;
		private String summary;
		/**
		 * status is a String, so comparing it with the three status values needs equals, not ==.
		 */
		private String status;
		/**
		 * sendAt is kept as text; this class does no date parsing.
		 */
		private String sendAt;
		/**
		 * A primitive int, so an unset count reads as 0 rather than null.
		 */
		private int participateCount;
		private String link;
		/**
		 * engageable is false until set; its getter is named getEngageable rather than
		 * isEngageable.
		 */
		private boolean engageable;
		private String addition;
		private String type;
		private String result;

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getSendAt() {
			return sendAt;
		}

		public void setSendAt(String sendAt) {
			this.sendAt = sendAt;
		}

		public int getParticipateCount() {
			return participateCount;
		}

		public void setParticipateCount(int participateCount) {
			this.participateCount = participateCount;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public boolean getEngageable() {
			return engageable;
		}

		public void setEngageable(boolean engageable) {
			this.engageable = engageable;
		}

		public String getAddition() {
			return addition;
		}

		public void setAddition(String addition) {
			this.addition = addition;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}
}
