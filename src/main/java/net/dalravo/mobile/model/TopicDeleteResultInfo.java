package net.dalravo.mobile.model;

import net.dalravo.mobile.ui.bean.TopicBooleanResultData;

/**
 * 删除主题的返回结果，与 TopicBooleanResultData 同一结构（Data 为是否删除成功）
 */
public class TopicDeleteResultInfo extends TopicBooleanResultData {

}
