/*
 * getTopicGrades returns the inherited getData() list of TopicGrade unchanged.
 */
package net.dalravo.mobile.ui.bean;

import net.dalravo.mobile.model.TopicGrade;
import net.dalravo.mobile.model.TopicGradeData;

import java.util.List;

/**
 * 主题可选年级，与 TopicGradeData 同一结构
 */
public class GradeListData extends TopicGradeData {

	public List<TopicGrade> getTopicGrades() {
		return getData();
	}

}
