/*
 * Pairs one TopicInfoContent row with an int Total; TopicTipInfoData carries it as its result
 * Data.
 */
package net.dalravo.mobile.model;

public class TopicTipInfo {

	private TopicInfoContent TopicContentDto;
	private int Total;

	public TopicInfoContent getTopicContentDto() {
		return TopicContentDto;
	}

	public void setTopicContentDto(TopicInfoContent topicContentDto) {
		TopicContentDto = topicContentDto;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

}
