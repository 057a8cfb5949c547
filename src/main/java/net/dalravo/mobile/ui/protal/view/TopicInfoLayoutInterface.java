/*
 * Contract for views that are filled from a TopicInfo through setTopicInfo.
 */
package net.dalravo.mobile.ui.protal.view;

import net.dalravo.mobile.model.TopicInfo;

interface TopicInfoLayoutInterface {
	public void setTopicInfo(TopicInfo info);
	
}
