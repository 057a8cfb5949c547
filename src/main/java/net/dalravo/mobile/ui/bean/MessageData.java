/*
 * Wraps Message, one private message; all its fields are public Strings, including the sender and
 * receiver ids.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 发送私信的返回对象（与 db.MessageData 不同）
 */
public class MessageData {

	/**
	 * 一条私信，字段名即 JSON 键
	 */
	public static class Message {

		public String PID;
		public String Content;
		public String SendID;
		public String SendName;
		public String SendTime;
		public String ReceiverID;
		public String ReceiverName;

	}
}
