package net.dalravo.mobile.utils;

/**
 * Bundle keys for opening a topic.
 */
public class ConstanceTopic {

	/** The TopicInfo itself, as a Serializable. */
	public static final String TOPIC_LIST_INFO = "key_topic_list_info";

	/** The class id, as a String. */
	public static final String TOPIC_CLASSID = "key_topic_classid";

	/** The user type, as an int. */
	public static final String TOPIC_USER_TYPE = "key_topic_user_type";

}
