package net.dalravo.mobile.ui.bean;

/**
 * 家长的孩子列表
 */
public class ParentsDetailedlistData {

	/**
	 * 孩子信息
	 */
	public static class ChildrenInfoItem {

	}
}
