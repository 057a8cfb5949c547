package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 收件箱通知返回对象
 * 
 */
public class NoticeData extends DataResultInfo {

	/**
	 * Null when the server sends no notices key. Callers should check it before iterating.
	 */
	private ArrayList<NoticeInfo> notices;
	/**
	 * Number of pages, not items, unlike totalcount in NoticeClassData.
	 */
	private int pagecount;
	/**
	 * @return the notices
	 */
	public ArrayList<NoticeInfo> getNotices() {
		return notices;
	}

	/**
	 * @param notices
	 *            the notices to set
	 */
	public void setNotices(ArrayList<NoticeInfo> notices) {
		this.notices = notices;
	}

	/**
	 * @return the pagecount
	 */
	public int getPagecount() {
		return pagecount;
	}

	/**
	 * @param pagecount the pagecount to set
	 */
	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}


}
