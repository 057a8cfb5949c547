package net.dalravo.mobile.ui.bean;

/**
 * 兴趣班通知列表，与 NoticeClassData 同一结构
 */
public class ClassNotifyData extends NoticeClassData {

	/**
	 * 与 NoticeClassInfo 同一结构
	 */
	public static class ClassNotifyItem extends NoticeClassInfo {
	}
}
