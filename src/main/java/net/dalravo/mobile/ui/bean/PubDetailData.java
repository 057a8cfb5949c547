/*
 * Wraps PubDetail, one home page item with a title, summary, content, first icon URL, creation
 * time and a longTime value, each public with a getter and setter.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 园区主页内容列表
 */
public class PubDetailData {

	/**
	 * 一条内容；longTime 为 createTime 的毫秒数，用于排序
	 */
	public static class PubDetail {

		public String Title;
		public String Summary;
		public String Content;
		public String FirstIconUrl;
		public String CreateTime;
		/**
		 * Because it is a String, longTime compares as text: "999" sorts after "1000", so numeric
		 * ordering needs parsing first, e.g. with Long.parseLong.
		 */
		public String longTime;

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getSummary() {
			return Summary;
		}

		public void setSummary(String summary) {
			Summary = summary;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getFirstIconUrl() {
			return FirstIconUrl;
		}

		public void setFirstIconUrl(String firstIconUrl) {
			FirstIconUrl = firstIconUrl;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public String getLongTime() {
			return longTime;
		}

		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}
	}
}
