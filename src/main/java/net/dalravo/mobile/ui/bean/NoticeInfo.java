package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收发件箱通知返回的内容对象
 * 
 * 
 */
public class NoticeInfo implements Serializable {

	private int Notice_ID;// Notice_ID None Int 通知ID
	private String Notice_Title;// Notice_Title None String 通知标题
	private String Notice_Content;// Notice_Content None String 通知内容
	/**
	 * The server description calls this a reserved field, yet it is named CreateTime. It is a
	 * string and never parsed here.
	 */
	private String Notice_CreateTime;// Notice_CreateTime None String 通知预留字段
	private int Notice_SendPersonID;// Notice_SendPersonID None int 发送人ID
	/**
	 * Read and unread counts arrive separately and are not tied together here.
	 */
	private int Notice_ReadCount;// Notice_ReadCount None int 阅读中个数
	private int Notice_UnReadCount;// Notice_UnReadCount None int 未阅读个数
	/**
	 * Only 0 (unread) and 1 (read) are described. Other values are kept as received.
	 */
	private int Notice_ReadStatus;// Notice_ReadStatus None int 阅读状态 0-未读 1-已读
	private String Notice_SendName;// Notice_SendName None String 发送人姓名
	private String Notice_SendGarden;// Notice_SendGarden None String 发送人幼儿园
	private String Notice_SendSign; // Notice_SendSign None String 发送人签名
	/**
	 * Reserved field holding the sender's role. It is null when absent.
	 */
	private String Notice_Range; // 预留字段 发送人身份

	/**
	 * Images attached to the notice. It is null, not empty, when the key is missing.
	 */
	private ArrayList<ImgInfo> Notice_ImgList;

	/**
	 * @return the notice_ID
	 */
	public int getNotice_ID() {
		return Notice_ID;
	}

	/**
	 * @param notice_ID
	 *            the notice_ID to set
	 */
	public void setNotice_ID(int notice_ID) {
		Notice_ID = notice_ID;
	}

	/**
	 * @return the notice_Title
	 */
	public String getNotice_Title() {
		return Notice_Title;
	}

	/**
	 * @param notice_Title
	 *            the notice_Title to set
	 */
	public void setNotice_Title(String notice_Title) {
		Notice_Title = notice_Title;
	}

	/**
	 * @return the notice_Content
	 */
	public String getNotice_Content() {
		return Notice_Content;
	}

	/**
	 * @param notice_Content
	 *            the notice_Content to set
	 */
	public void setNotice_Content(String notice_Content) {
		Notice_Content = notice_Content;
	}

	/**
	 * @return the notice_CreateTime
	 */
	public String getNotice_CreateTime() {
		return Notice_CreateTime;
	}

	/**
	 * @param notice_CreateTime
	 *            the notice_CreateTime to set
	 */
	public void setNotice_CreateTime(String notice_CreateTime) {
		Notice_CreateTime = notice_CreateTime;
	}

	/**
	 * @return the notice_SendPersonID
	 */
	public int getNotice_SendPersonID() {
		return Notice_SendPersonID;
	}

	/**
	 * @param notice_SendPersonID
	 *            the notice_SendPersonID to set
	 */
	public void setNotice_SendPersonID(int notice_SendPersonID) {
		Notice_SendPersonID = notice_SendPersonID;
	}

	/**
	 * @return the notice_ReadCount
	 */
	public int getNotice_ReadCount() {
		return Notice_ReadCount;
	}

	/**
	 * @param notice_ReadCount
	 *            the notice_ReadCount to set
	 */
	public void setNotice_ReadCount(int notice_ReadCount) {
		Notice_ReadCount = notice_ReadCount;
	}

	/**
	 * @return the notice_UnReadCount
	 */
	public int getNotice_UnReadCount() {
		return Notice_UnReadCount;
	}

	/**
	 * @param notice_UnReadCount
	 *            the notice_UnReadCount to set
	 */
	public void setNotice_UnReadCount(int notice_UnReadCount) {
		Notice_UnReadCount = notice_UnReadCount;
	}

	/**
	 * @return the notice_ReadStatus
	 */
	public int getNotice_ReadStatus() {
		return Notice_ReadStatus;
	}

	/**
	 * @param notice_ReadStatus
	 *            the notice_ReadStatus to set
	 */
	public void setNotice_ReadStatus(int notice_ReadStatus) {
		Notice_ReadStatus = notice_ReadStatus;
	}

	/**
	 * @return the notice_SendName
	 */
	public String getNotice_SendName() {
		return Notice_SendName;
	}

	/**
	 * @param notice_SendName
	 *            the notice_SendName to set
	 */
	public void setNotice_SendName(String notice_SendName) {
		Notice_SendName = notice_SendName;
	}

	/**
	 * @return the notice_SendGarden
	 */
	public String getNotice_SendGarden() {
		return Notice_SendGarden;
	}

	/**
	 * @param notice_SendGarden
	 *            the notice_SendGarden to set
	 */
	public void setNotice_SendGarden(String notice_SendGarden) {
		Notice_SendGarden = notice_SendGarden;
	}

	/**
	 * @return the notice_ImgList
	 */
	public ArrayList<ImgInfo> getNotice_ImgList() {
		return Notice_ImgList;
	}

	/**
	 * @param notice_ImgList
	 *            the notice_ImgList to set
	 */
	public void setNotice_ImgList(ArrayList<ImgInfo> notice_ImgList) {
		Notice_ImgList = notice_ImgList;
	}

	/**
	 * @return the notice_SendSign
	 */
	public String getNotice_SendSign() {
		return Notice_SendSign;
	}

	/**
	 * @param notice_SendSign
	 *            the notice_SendSign to set
	 */
	public void setNotice_SendSign(String notice_SendSign) {
		Notice_SendSign = notice_SendSign;
	}

	/**
	 * @return the notice_Range
	 */
	public String getNotice_Range() {
		return Notice_Range;
	}

	/**
	 * @param notice_Range
	 *            the notice_Range to set
	 */
	public void setNotice_Range(String notice_Range) {
		Notice_Range = notice_Range;
	}

}
